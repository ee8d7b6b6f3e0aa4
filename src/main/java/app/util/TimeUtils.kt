/*
 * Formats durations and today's date; getCurrentDate also overwrites the shared year, month and
 * day fields.
 */
package app.util

import java.util.Calendar
import java.util.Locale

object TimeUtils {

    /**
     * Stays empty until getCurrentDate runs.
     */
    var year = ""

    var month = ""

    var day = ""

    /**
     * For example, 90061 seconds gives 1 day followed by "01:01:01".
     */
    fun formatDuration(seconds: Long): String {
        val days = seconds / 86400
        val hours = (seconds % 86400) / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        val result = StringBuilder()
        if (days > 0) {
            result.append("$days 天 ")
        }
        // Hours stay below 24 because whole days are split off first.
        result.append(String.format("%02d:%02d:%02d", hours, minutes, secs))
        return result.toString()
    }

    fun getCurrentDate(): String {
        val calendar = Calendar.getInstance(Locale.CHINA)
        year = calendar[Calendar.YEAR].toString()
        // Calendar months start at zero; neither month nor day is zero-padded.
        month = (calendar[Calendar.MONTH] + 1).toString()
        day = calendar[Calendar.DAY_OF_MONTH].toString()
        calendar[Calendar.HOUR_OF_DAY].toString()
        calendar[Calendar.MINUTE].toString()
        calendar[Calendar.SECOND].toString()
        return "$year-$month-$day"
    }
}
