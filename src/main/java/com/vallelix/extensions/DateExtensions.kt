/*
 * Shared date formatters and conversions between Date, java.time types and ISO strings, all taken
 * in the device's default zone.
 */
package com.vallelix.extensions

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

/**
 * Uses the default locale for the pattern text, e.g. 3:05 PM; the same holds for the weekday and
 * month names below.
 */
val TIME_FORMATTER_12: DateTimeFormatter = DateTimeFormatter.ofPattern("h:mm a")
val DATE_FORMATTER_MM_DD_YYYY: DateTimeFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy")
val DATE_FORMATTER_WEEK_DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE")
val DATE_FORMATTER_MONTH_DAY: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM d")
val DATE_FORMATTER_MONTH_DAY_YEAR: DateTimeFormatter = DateTimeFormatter.ofPattern("MMMM d, yyyy")

/**
 * Keeps the instant and shows it on the wall clock of the device's current zone.
 */
fun Date.toZonedDateTime(): ZonedDateTime = toInstant().atZone(ZoneId.systemDefault())

fun Date.toLocalDateTime(): LocalDateTime = toZonedDateTime().toLocalDateTime()

/**
 * The date-time in the device's zone as an ISO offset string, e.g. 2026-12-16T10:15:30+01:00.
 */
fun LocalDateTime.toZonedIsoString(): String =
    atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME)

/**
 * Converts to the device zone first, so 23:30 UTC in a UTC+2 zone falls on the next local day
 * before it is compared with today.
 */
fun ZonedDateTime.isToday(): Boolean =
    withZoneSameInstant(ZoneId.systemDefault()).toLocalDate() == LocalDate.now()
