/*
 * Asks WorkingHours to show its time picker with target 2, the end-time counterpart of
 * StartTimeClickListener's target 1.
 */
package com.prideto.prideto;

import android.view.View;

class EndTimeClickListener implements View.OnClickListener {
    final WorkingHours activity;

    EndTimeClickListener(WorkingHours workingHours) {
        this.activity = workingHours;
    }

    @Override
    public void onClick(View view) {
        this.activity.showTimePicker(2);
    }
}
