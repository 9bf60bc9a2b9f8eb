/*
 * Asks WorkingHours to show its time picker with target 1, the value that TimeSetListener maps to
 * the start time view.
 */
package com.prideto.prideto;

import android.view.View;

class StartTimeClickListener implements View.OnClickListener {
    final WorkingHours activity;

    StartTimeClickListener(WorkingHours workingHours) {
        this.activity = workingHours;
    }

    @Override
    public void onClick(View view) {
        this.activity.showTimePicker(1);
    }
}
