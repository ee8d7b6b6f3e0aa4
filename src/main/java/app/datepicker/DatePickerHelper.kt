/*
 * Shows a date picker dialog and passes the chosen date to the listener as zero-padded text. The
 * dialog starts on an optional hyphen-separated date string, or on today when that string is null
 * or empty.
 */
package app.datepicker

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Calendar

class DatePickerHelper(
    private val activity: Activity,
    private val date: String?,
    val listener: (String) -> Unit
) {
    private var dialog: DatePickerDialog? = null

    // Reports the picked date as yyyy-MM-dd
    private val dateSetListener by lazy {
        DatePickerDialog.OnDateSetListener { _, year, month, day ->
            val monthDay = if (day < 10) "0$day" else day.toString()
            // Picker months are zero-based, so month 2 becomes 3 and is padded to "03"; a day of 7
            // likewise becomes "07".
            val mon = month + 1
            val monthStr = if (mon < 10) "0$mon" else mon.toString()
            listener("$year-$monthStr-$monthDay")
            dialog?.dismiss()
        }
    }

    fun showDatePicker(style: Int?) {
        val strings = date
        if (strings == null || strings.isEmpty()) {
            val cal = Calendar.getInstance()
            dialog = DatePickerDialog(activity, style!!, dateSetListener, cal[Calendar.YEAR], cal[Calendar.MONTH], cal[Calendar.DAY_OF_MONTH])
            dialog?.show()
        } else {
            // Expects three numeric parts in year, month, day order; the month is lowered by one
            // for the zero-based picker.
            val date = strings.split("-")
            dialog = DatePickerDialog(
                activity,
                style!!,
                dateSetListener,
                date[0].toInt(),
                date[1].toInt() - 1,
                date[2].toInt()
            )
            dialog?.show()
        }
    }
}
