/*
 * Writes a time picked in the dialog as HH:mm into the WorkingHours view chosen by the target.
 * Target 1 goes to the start view, and any other target goes to the end view.
 */
package com.prideto.prideto;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final WorkingHours activity;
    private final int pickerTarget;

    TimeSetListener(WorkingHours workingHours, int target) {
        activity = workingHours;
        pickerTarget = target;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
        // Zero-pad hour and minute to two digits
        String hour = "00" + hourOfDay;
        String minute = "00" + minuteOfHour;
        // Prefixing "00" and keeping the last two characters pads to two digits. For example, hour
        // 7 gives "007" and then "07", and minute 45 gives "0045" and then "45".
        String hour2 = hour.substring(hour.length() - 2, hour.length());
        String minute2 = minute.substring(minute.length() - 2, minute.length());
        if (pickerTarget == 1) {
            activity.startTimeView.setText(hour2 + ":" + minute2);
        } else {
            activity.endTimeView.setText(hour2 + ":" + minute2);
        }
    }
}
