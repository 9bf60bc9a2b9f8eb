package com.prideto.prideto;

import android.view.View;

/**
 * Saving is delegated to WorkingHours.saveHours.
 */
class SaveClickListener2 implements View.OnClickListener {
    final WorkingHours activity;

    SaveClickListener2(WorkingHours workingHours) {
        this.activity = workingHours;
    }

    @Override
    public void onClick(View view) {
        this.activity.saveHours();
    }
}
