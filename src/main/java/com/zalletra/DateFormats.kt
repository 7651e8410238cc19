package com.zalletra

import java.text.DateFormat
import java.util.Calendar

/** Dates shown to staff, in the device's locale and time zone. */
val displayShortFormat: DateFormat get() = DateFormat.getDateInstance(DateFormat.SHORT)

val localMediumFormat: DateFormat get() = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)

val localFullFormat: DateFormat get() = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT)

fun dateTimeToString(calendar: Calendar): String = localMediumFormat.format(calendar.time)
