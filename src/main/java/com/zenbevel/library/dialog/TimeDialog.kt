/*
 * Lets the user pick an hour and minute in a 24-hour TimePicker and reports them through onTimeSet
 * on OK. hour and minute start as caller-supplied values or the current time, and the picker's
 * change listener keeps them in step.
 */
package com.zenbevel.library.dialog

import android.app.Activity
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.TimePicker
import com.zenbevel.library.R
import com.zenbevel.library.base.BaseDialog
import java.util.Calendar

class TimeDialog(context: Activity) : BaseDialog(context) {
    var hour: Int? = null
    var minute: Int? = null

    lateinit var onTimeSet: (Int, Int) -> Unit
    override fun getLayoutResId() = R.layout.dialog_time


    /**
     * The hour is read back from the picker itself, while the minute comes from the callback
     * argument; both later feed onTimeSet.
     */
    private fun onPickerChanged(picker: TimePicker, changedPicker: TimePicker, hourOfDay: Int, minuteOfHour: Int) {
        hour = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) picker.hour else picker.currentHour
        minute = minuteOfHour
    }

    override fun onContentReady(rootView: View) {
        val calendar = Calendar.getInstance()
        // Filling any unset field here is what lets the later !! reads on hour and minute succeed.
        if (hour == null) {
            hour = calendar[Calendar.HOUR_OF_DAY]
        }
        if (minute == null) {
            minute = calendar[Calendar.MINUTE]
        }

        val timePicker = rootView.findViewById<TimePicker>(R.id.time_picker_alarm)
        timePicker.setIs24HourView(true)
        // The hour and minute properties exist from API 23; older versions use currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.hour = hour!!
            timePicker.minute = minute!!
        } else {
            timePicker.currentHour = hour!!
            timePicker.currentMinute = minute!!
        }

        timePicker.setOnTimeChangedListener { changedPicker, hourOfDay, minuteOfHour ->
            onPickerChanged(
                timePicker,
                changedPicker,
                hourOfDay,
                minuteOfHour
            )
        }

        rootView.findViewById<Button>(R.id.button_ok_time_picker).bindClickAction {
            onTimeSet(hour!!,minute!!)
            closeDialog()
        }
    }
}
