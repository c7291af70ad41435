package com.vallelix.util

import com.vallelix.usecase.StringProvider
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import nl.vallelix.janlinders.R

/**
 * Date texts for display, in the default locale.
 */
class DateUtil(private val stringProvider: StringProvider) {

    /**
     * The locale's short date, e.g. "3/5/24" in US English.
     */
    fun formatDateShort(date: Date): String =
        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date)

    /**
     * How long ago an epoch-millis moment was: "Just now" under a minute (and for future moments),
     * then minutes, hours, "Yesterday" for 24 to 48 hours, days up to a week, and after that the
     * short date.
     */
    fun timeSince(millis: Long): String {
        val elapsed = System.currentTimeMillis() - millis
        return when {
            elapsed < TimeUnit.MINUTES.toMillis(1) -> stringProvider.getStringById(R.string.TIME_SINCE_JUST_NOW)
            elapsed < TimeUnit.HOURS.toMillis(1) -> {
                val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed).toInt()
                stringProvider.getQuantityString(R.plurals.TIME_SINCE_MINUTES, minutes, minutes)
            }
            elapsed < TimeUnit.DAYS.toMillis(1) -> {
                val hours = TimeUnit.MILLISECONDS.toHours(elapsed).toInt()
                stringProvider.getQuantityString(R.plurals.TIME_SINCE_HOURS, hours, hours)
            }
            elapsed < TimeUnit.DAYS.toMillis(2) -> stringProvider.getStringById(R.string.TIME_SINCE_YESTERDAY_ONLY)
            elapsed < TimeUnit.DAYS.toMillis(7) -> {
                val days = TimeUnit.MILLISECONDS.toDays(elapsed).toInt()
                stringProvider.getQuantityString(R.plurals.TIME_SINCE_DAYS, days, days)
            }
            else -> formatDateShort(Date(millis))
        }
    }
}
