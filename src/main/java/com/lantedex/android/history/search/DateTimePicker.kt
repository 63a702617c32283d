/*
 * Chains a Material date picker into a 24-hour time picker and passes a single epoch-millisecond
 * value to onFinish. The date dialog opens first, preset to today. Confirming it opens the time
 * dialog, and confirming that adds the chosen hour and minute to the picked date. Dismissing
 * either dialog ends the flow without calling onFinish.
 */
package com.lantedex.android.history.search

import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import java.util.Calendar

object DateTimePicker {

    fun setDateTimePicker(
        supportFragmentManager: FragmentManager,
        calendarConstraints: CalendarConstraints? = null,
        defaultHourPair: Pair<Int, Int> = Pair(0, 0),
        onFinish: (Long) -> Unit
    ) {

        val materialDatePicker = MaterialDatePicker.Builder.datePicker().apply {
            setSelection(MaterialDatePicker.todayInUtcMilliseconds())
            if (calendarConstraints != null) {
                setCalendarConstraints(calendarConstraints)
            }
        }.build()

        // A local function, so the time dialog's listener keeps the date that was confirmed.
        fun setMaterialTimePicker(utcSelectedTimeMillis: Long) {
            val materialTimePicker = MaterialTimePicker.Builder().apply {
                setTimeFormat(TimeFormat.CLOCK_24H)
                // The pair's first value is the preset hour and its second the preset minute, so
                // the default opens the dialog at 00:00.
                setHour(defaultHourPair.first)
                setMinute(defaultHourPair.second)
            }.build()

            materialTimePicker.show(supportFragmentManager, "TESTE")

            materialTimePicker.addOnPositiveButtonClickListener {
                val selectedHour = materialTimePicker.hour
                val selectedMinute = materialTimePicker.minute
                // Adds the hour and minute as offsets to the date selection. For example, a
                // selection plus hour 14 and minute 30 gives the selection plus 52,200,000 ms.
                val localCalendar = Calendar.getInstance().apply {
                    timeInMillis = utcSelectedTimeMillis
                    add(Calendar.HOUR, selectedHour)
                    add(Calendar.MINUTE, selectedMinute)
                }
                onFinish(localCalendar.timeInMillis)
            }
        }

        // selection is the chosen day in UTC milliseconds, as the Material date picker reports it.
        materialDatePicker.addOnPositiveButtonClickListener { selection ->
            setMaterialTimePicker(selection)
        }

        materialDatePicker.show(supportFragmentManager, "getCustomFromDate")
    }
}
