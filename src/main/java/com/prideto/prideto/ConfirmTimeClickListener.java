/*
 * Handles the confirm button of the CaldroidView date and time picker. It joins the chosen date
 * with the picker's hour and minute and shows a toast when DateUtils reports the current date and
 * time as after that choice. Otherwise it returns the date and time to the caller and closes the
 * screen.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

class ConfirmTimeClickListener implements View.OnClickListener {

    final CaldroidView owner;

    ConfirmTimeClickListener(CaldroidView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // Created lazily, so the check still works when the owner has not yet set a DateUtils.
        if (this.owner.dateChecker == null) {
            this.owner.dateChecker = new DateUtils();
        }
        String currentHour = this.owner.dateChecker.padTwoDigits(this.owner.timePicker.getCurrentHour().intValue());
        String currentMinute = this.owner.dateChecker.padTwoDigits(this.owner.timePicker.getCurrentMinute().intValue());
        // Hour and minute pass through padTwoDigits, so the joined string can fit the twelve-digit
        // yyyyMMddHHmm pattern; this needs selectedDate to be in yyyyMMdd form.
        if (this.owner.dateChecker.isDateAfterLimit(this.owner.currentDateTime, this.owner.selectedDate + currentHour + currentMinute, "yyyyMMddHHmm")) {
            Toast.makeText(this.owner, R.string.start_date_error_message, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        Bundle params = new Bundle();
        params.putString("selectedDate", this.owner.selectedDate);
        params.putString("selectedTime", currentHour + currentMinute);
        intent.putExtras(params);
        // The caller receives selectedDate and selectedTime, which is hour plus minute.
        this.owner.setResult(Activity.RESULT_OK, intent);
        this.owner.finish();
    }
}
