/*
 * Adds Kotlin extensions that connect java.util Date and Calendar with ThreeTen backport types.
 * Int properties such as 5.min build CFDuration values. The plus and minus operators apply them
 * through Calendar.add on the legacy side and through the duration's temporal unit on
 * OffsetDateTime and LocalDateTime. Conversions go through epoch milliseconds or an Instant, with
 * the system default zone filling in wherever a zone is needed. Locale-aware strings come from
 * FormatterCache keyed by locale and style; the ISO helpers truncate to whole seconds, while
 * serialize keeps full precision.
 */
package com.renleren.utils

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.threeten.bp.DateTimeUtils
import org.threeten.bp.Instant
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.OffsetDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatter.ISO_DATE_TIME
import org.threeten.bp.format.DateTimeFormatter.ISO_LOCAL_DATE_TIME
import org.threeten.bp.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME
import org.threeten.bp.temporal.ChronoField
import org.threeten.bp.temporal.ChronoUnit.SECONDS

/**
 * Compares epoch milliseconds with now minus the window, inclusive at the boundary; with 2 HOURS a
 * date exactly 7,200,000 ms old still counts, and any future date passes.
 */
fun Date.isInTheLast(t: Long, timeUnit: TimeUnit) = time >= (Date().time - timeUnit.toMillis(t))
/**
 * Steps back with Calendar.add, so month and year lengths follow the calendar; 1.mon back from
 * March 31 lands on the last day of February.
 */
fun Date.isInTheLast(duration: CFDuration) = time >= Calendar.getInstance().apply { add(duration.unit, -duration.value) }.timeInMillis
fun Date.isNotInTheLast(t: Long, timeUnit: TimeUnit) = !isInTheLast(t, timeUnit)
fun Date.isNotInTheLast(duration: CFDuration) = !isInTheLast(duration)

/**
 * Each property reads or writes one Calendar field in place; day is the day of month and hour is
 * the 24-hour field.
 */
var Calendar.day: Int
    get() = get(Calendar.DATE)
    set(value) { set(Calendar.DATE, value) }
var Calendar.hour: Int
    get() = get(Calendar.HOUR_OF_DAY)
    set(value) { set(Calendar.HOUR_OF_DAY, value) }
var Calendar.minute: Int
    get() = get(Calendar.MINUTE)
    set(value) { set(Calendar.MINUTE, value) }
var Calendar.second: Int
    get() = get(Calendar.SECOND)
    set(value) { set(Calendar.SECOND, value) }

/**
 * Sets the hour and resets every smaller field, so setTime(9) gives 09:00:00.000 on the calendar's
 * current day; it mutates and returns the receiver so calls can chain.
 */
fun Calendar.setTime(hour: Int, minute: Int = 0, second: Int = 0, ms: Int = 0): Calendar {
    set(Calendar.HOUR_OF_DAY, hour)
    set(Calendar.MINUTE, minute)
    set(Calendar.SECOND, second)
    set(Calendar.MILLISECOND, ms)
    return this
}

/**
 * Differences are laterDate minus this, so an earlier argument gives a negative result; convert
 * truncates toward zero, so 119 seconds gives 1 minute and -119 seconds gives -1.
 */
fun Date.diffInMinutes(laterDate: Date) = TimeUnit.MINUTES.convert(laterDate.time - this.time, TimeUnit.MILLISECONDS)
fun Date.diffInHours(laterDate: Date) = TimeUnit.HOURS.convert(laterDate.time - this.time, TimeUnit.MILLISECONDS)
fun Date.diff(laterDate: Date, unit: TimeUnit) = unit.convert(laterDate.time - this.time, TimeUnit.MILLISECONDS)

/**
 * Works on a clone so the receiver is unchanged, unlike plusAssign, which adds into the receiver
 * itself.
 */
operator fun Calendar.plus(duration: CFDuration): Calendar {
    return (clone() as Calendar).apply { add(duration.unit, duration.value) }
}

operator fun Calendar.minus(duration: CFDuration): Calendar {
    return (clone() as Calendar).apply { add(duration.unit, -duration.value) }
}


/**
 * Mutates in place, which is what makes cal += 3.days change cal.
 */
operator fun Calendar.plusAssign(duration: CFDuration) {
    add(duration.unit, duration.value)
}

operator fun Calendar.minusAssign(duration: CFDuration) {
    add(duration.unit, -duration.value)
}

/**
 * Each property pairs the number with a Calendar field constant; day and days both use DATE so
 * 1.day and 2.days read naturally.
 */
val Int.y get() = CFDuration(this, Calendar.YEAR)
val Int.mon get() = CFDuration(this, Calendar.MONTH)
val Int.day get() = CFDuration(this, Calendar.DATE)
val Int.days get() = CFDuration(this, Calendar.DATE)
val Int.h get() = CFDuration(this, Calendar.HOUR)
val Int.min get() = CFDuration(this, Calendar.MINUTE)
val Int.s get() = CFDuration(this, Calendar.SECOND)
val Int.ms get() = CFDuration(this, Calendar.MILLISECOND)




/*
        CFTime
 */


fun now(): OffsetDateTime = OffsetDateTime.now()

// ISO

fun OffsetDateTime.toIsoStr(): String = truncatedTo(SECONDS).format(ISO_DATE_TIME)
/**
 * Shifts to UTC before formatting, so the text ends in Z; 10:30:45.9+02:00 becomes 08:30:45Z with
 * the fraction dropped.
 */
fun OffsetDateTime.toIsoZStr(): String {
    return withOffsetSameInstant(ZoneOffset.UTC).truncatedTo(SECONDS).format(ISO_DATE_TIME)
}

/**
 * Moves to the system zone first, then drops the fraction and the offset, so the string shows
 * local wall-clock time.
 */
fun OffsetDateTime.toIsoLocalStr(): String {
    return atZoneSameInstant(ZoneId.systemDefault()).truncatedTo(SECONDS).format(ISO_LOCAL_DATE_TIME)
}

fun LocalDateTime.toIsoLocalStr(): String = truncatedTo(SECONDS).format(ISO_LOCAL_DATE_TIME)

// String

fun OffsetDateTime.toShortDateTimeStr(locale: Locale = Locale.getDefault()): String = atZoneSameInstant(ZoneId.systemDefault()).format(FormatterCache.get(locale, FormatterCache.Style.ShortDateTime))
/**
 * Formats the value as it stands with no zone shift, unlike the OffsetDateTime overloads, which
 * convert to the system zone first.
 */
fun LocalDateTime.toShortDateTimeStr(locale: Locale = Locale.getDefault()): String = format(FormatterCache.get(locale, FormatterCache.Style.ShortDateTime))
fun OffsetDateTime.toShortDateStr(locale: Locale = Locale.getDefault()): String = atZoneSameInstant(ZoneId.systemDefault()).format(FormatterCache.get(locale, FormatterCache.Style.ShortDate))
fun OffsetDateTime.toMediumDateStr(locale: Locale = Locale.getDefault()): String = atZoneSameInstant(ZoneId.systemDefault()).format(FormatterCache.get(locale, FormatterCache.Style.MediumDate))
fun OffsetDateTime.toShortTimeStr(locale: Locale = Locale.getDefault()): String = atZoneSameInstant(ZoneId.systemDefault()).format(FormatterCache.get(locale, FormatterCache.Style.ShortTime))

// Epoch

fun OffsetDateTime.toEpochMilli() = toEpochSecond() * 1000 + getLong(ChronoField.MILLI_OF_SECOND)
/**
 * Places the wall-clock time in the system zone, then adds millisecond-of-second to whole seconds
 * times 1000, so nanos below a millisecond are lost; 00:00:00.250 on the epoch day at UTC+0 gives
 * 250.
 */
fun LocalDateTime.toEpochMilli(): Long {
    val offsetDateTime = atZone(ZoneId.systemDefault()).toOffsetDateTime()
    return offsetDateTime.toEpochSecond() * 1000 + offsetDateTime.getLong(ChronoField.MILLI_OF_SECOND)
}
/**
 * The result is always at UTC offset, so it keeps the instant but not the offset the value was
 * created with.
 */
fun millisFromEpochToOffsetDateTime(epochTimestamp: Long): OffsetDateTime = Instant.ofEpochMilli(epochTimestamp).atOffset(ZoneOffset.UTC)

// Create from

fun Date.asOffsetDateTime(zoneId: ZoneId = ZoneId.systemDefault()): OffsetDateTime = DateTimeUtils.toInstant(this).atZone(zoneId).toOffsetDateTime()
/**
 * Only the Calendar's instant is used; its own time zone is ignored in favour of zoneId.
 */
fun Calendar.asOffsetDateTime(zoneId: ZoneId = ZoneId.systemDefault()): OffsetDateTime = Instant.ofEpochMilli(timeInMillis).atZone(zoneId).toOffsetDateTime()
fun Date.asInstant(): Instant = DateTimeUtils.toInstant(this)
/**
 * This and asLocalDate read the Date in the system zone, so the same Date can give another day
 * under a different default zone.
 */
fun Date.asLocalDateTime(): LocalDateTime = DateTimeUtils.toInstant(this).atZone(ZoneId.systemDefault()).toLocalDateTime()
fun Date.asLocalDate(): LocalDate = DateTimeUtils.toInstant(this).atZone(ZoneId.systemDefault()).toLocalDate()

// Convert

fun OffsetDateTime.atSystemZone(): ZonedDateTime = atZoneSameInstant(ZoneId.systemDefault())
/**
 * Attaches the zone to the unchanged wall-clock time, while the OffsetDateTime overload keeps the
 * instant and shifts the clock.
 */
fun LocalDateTime.atSystemZone(): ZonedDateTime = atZone(ZoneId.systemDefault())

/**
 * These expose the same FormatterCache lookups that the string helpers use, one per style.
 */
fun Locale.shortDateTimeFormatter(): DateTimeFormatter? = FormatterCache.get(this, FormatterCache.Style.ShortDateTime)
fun Locale.shortDateFormatter(): DateTimeFormatter? = FormatterCache.get(this, FormatterCache.Style.ShortDate)
fun Locale.mediumDateFormatter(): DateTimeFormatter? = FormatterCache.get(this, FormatterCache.Style.MediumDate)
fun Locale.shortTimeFormatter(): DateTimeFormatter? = FormatterCache.get(this, FormatterCache.Style.ShortTime)

fun Locale.mediumDateShortTimeFormatter(): DateTimeFormatter? = FormatterCache.get(this, FormatterCache.Style.MediumDateShortTime)

/**
 * The defaults reset every time field, so withTime() gives midnight of the same date and offset;
 * fields are replaced, not shifted.
 */
fun OffsetDateTime.withTime(hour: Int=0, min: Int=0, sec: Int=0, nano: Int=0): OffsetDateTime = withHour(hour).withMinute(min).withSecond(sec).withNano(nano)

// Serialize

fun OffsetDateTime.serialize(): String = format(ISO_OFFSET_DATE_TIME)
/**
 * Accepts only text with an offset, matching serialize above; other text throws
 * DateTimeParseException.
 */
fun String.deserializeOffsetDateTime(): OffsetDateTime = OffsetDateTime.parse(this, ISO_OFFSET_DATE_TIME)

fun LocalDateTime.serialize(): String = format(ISO_LOCAL_DATE_TIME)
fun String.deserializeLocalDateTime(): LocalDateTime = LocalDateTime.parse(this, ISO_LOCAL_DATE_TIME)

// Helpers

fun ZoneId.asZoneOffset(atInstant: Instant = Instant.now()): ZoneOffset = rules.getOffset(atInstant)
/**
 * Wall-clock times in a gap or overlap follow ZonedDateTime resolution, which moves forward in a
 * gap and keeps the earlier offset in an overlap.
 */
fun LocalDateTime.asOffset(zoneId: ZoneId = ZoneId.systemDefault()): OffsetDateTime {
    return atZone(zoneId).toOffsetDateTime()
}

fun Calendar.asInstant(): Instant {
    return Instant.ofEpochMilli(timeInMillis)
}

fun Calendar.asZonedDateTime(): ZonedDateTime {
    // Uses the Calendar's own zone, unlike asOffsetDateTime, which takes the zone as a parameter.
    return ZonedDateTime.ofInstant(Instant.ofEpochMilli(timeInMillis), timeZone.asZoneId())
}

fun TimeZone.asZoneId(): ZoneId {
    // SHORT_IDS lets three-letter ids that TimeZone may report resolve through the alias map;
    // unknown ids throw.
    return ZoneId.of(id, ZoneId.SHORT_IDS)
}

// TESTING

fun OffsetDateTime.isWithin(start: OffsetDateTime, end: OffsetDateTime): Boolean = isAfter(start) && isBefore(end)

/**
 * The window is counted back from the current time and the check is strict, so a value exactly at
 * the start is outside and future values count.
 */
fun OffsetDateTime.isWithinTheLast(duration: CFDuration): Boolean {
    val atStart = OffsetDateTime.now().minus(duration.value.toLong(), duration.temporalUnit)
    return isAfter(atStart)
}

// OPERATION

operator fun OffsetDateTime.plus(duration: CFDuration): OffsetDateTime {
    // Uses the duration's temporal unit, not its Calendar field; month steps clamp, so January 31
    // plus 1.mon gives the end of February.
    return plus(duration.value.toLong(), duration.temporalUnit)
}

operator fun OffsetDateTime.minus(duration: CFDuration): OffsetDateTime {
    return minus(duration.value.toLong(), duration.temporalUnit)
}

operator fun LocalDateTime.plus(duration: CFDuration): LocalDateTime {
    return plus(duration.value.toLong(), duration.temporalUnit)
}

operator fun LocalDateTime.minus(duration: CFDuration): LocalDateTime {
    return minus(duration.value.toLong(), duration.temporalUnit)
}

// OTHER

val niceDateTimeFormatter: DateTimeFormatter
    get() = FormatterCache.get(Locale.getDefault(), FormatterCache.Style.MediumDateShortTime)
