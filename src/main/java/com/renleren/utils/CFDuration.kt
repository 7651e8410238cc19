/*
 * Turns an amount plus a Calendar field constant into TimeUnit, ChronoUnit and threeten Duration
 * forms. Every derived value is lazy, so an unsupported unit does not fail when the object is
 * built; it throws IllegalStateException the first time that value is read.
 */
package com.renleren.utils

import org.threeten.bp.Duration
import org.threeten.bp.temporal.ChronoUnit
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * An amount of time, with [unit] given as a [Calendar] field constant.
 */
data class CFDuration(val value: Int, val unit: Int) {

    val asTimeUnit: TimeUnit by lazy {
        when (unit) {
            Calendar.HOUR -> TimeUnit.HOURS
            Calendar.MINUTE -> TimeUnit.MINUTES
            Calendar.SECOND -> TimeUnit.SECONDS
            Calendar.MILLISECOND -> TimeUnit.MILLISECONDS
            else -> error("The unit is not supported.")
        }
    }

    val temporalUnit: ChronoUnit by lazy {
        when (unit) {
            Calendar.YEAR -> ChronoUnit.YEARS
            Calendar.MONTH -> ChronoUnit.MONTHS
            Calendar.DAY_OF_MONTH -> ChronoUnit.DAYS
            Calendar.HOUR -> ChronoUnit.HOURS
            Calendar.MINUTE -> ChronoUnit.MINUTES
            Calendar.SECOND -> ChronoUnit.SECONDS
            Calendar.MILLISECOND -> ChronoUnit.MILLIS
            else -> error("The unit is not supported.")
        }
    }

    /**
     * asTimeUnit maps only HOUR through MILLISECOND, so these three throw for YEAR, MONTH or
     * DAY_OF_MONTH, which only temporalUnit accepts. For example, CFDuration(2,
     * Calendar.MINUTE).asSeconds is 120.
     */
    val asSeconds: Long by lazy { asTimeUnit.toSeconds(value.toLong()) }
    val asMillis: Long by lazy { asTimeUnit.toMillis(value.toLong()) }
    val asNanos: Long by lazy { asTimeUnit.toNanos(value.toLong()) }
    val asDuration: Duration by lazy { Duration.of(value.toLong(), temporalUnit) }

    fun getLongValue() = value.toLong()
}
