/*
 * Each format getter builds a new DateFormat on every read, using the current default locale and
 * time zone, so no instance is shared. The Calendar helpers change the given calendar in place.
 */
package com.zalletra

import java.text.DateFormat
import java.util.Calendar

/** Dates shown to staff, in the device's locale and time zone. */
val displayShortFormat: DateFormat get() = DateFormat.getDateInstance(DateFormat.SHORT)

val localMediumFormat: DateFormat get() = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

val localFullFormat: DateFormat get() = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT)

fun dateTimeToString(calendar: Calendar): String = localMediumFormat.format(calendar.time)

/** Calendar steps the call-time reset schedules with. */
fun addDay(calendar: Calendar, days: Int) = calendar.add(Calendar.DATE, days)

/**
 * Carries over past midnight: 23:00 plus 2 hours gives 01:00 the next day.
 */
fun addHour(calendar: Calendar, hours: Int) = calendar.add(Calendar.HOUR_OF_DAY, hours)

fun setHour(calendar: Calendar, hour: Int) = calendar.set(Calendar.HOUR_OF_DAY, hour)

fun setMinute(calendar: Calendar, minute: Int) = calendar.set(Calendar.MINUTE, minute)

fun setSecond(calendar: Calendar, second: Int) = calendar.set(Calendar.SECOND, second)
