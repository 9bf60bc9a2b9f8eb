/*
 * Holds the WorkingHours screen it was built with and never reads which view was clicked, so one
 * instance could serve several buttons.
 */
package com.prideto.prideto;

import android.view.View;

/**
 * Saving is delegated to WorkingHours.saveHours.
 */
class SaveHoursClickListener implements View.OnClickListener {
    final WorkingHours activity;

    SaveHoursClickListener(WorkingHours workingHours) {
        this.activity = workingHours;
    }

    @Override
    public void onClick(View view) {
        this.activity.saveHours();
    }
}
