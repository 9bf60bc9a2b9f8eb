package com.prideto.prideto;

import android.view.View;
import android.widget.AdapterView;

/**
 * Flips the day at position i. An entry equal to "1" becomes "0", and any other number becomes
 * "1". A non-numeric entry throws NumberFormatException.
 */
class DayToggleItemClickListener implements AdapterView.OnItemClickListener {
    final WorkingHours activity;

    DayToggleItemClickListener(WorkingHours workingHours) {
        this.activity = workingHours;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (Integer.parseInt(this.activity.selectedDays.get(i)) == 1) {
            this.activity.selectedDays.set(i, "0");
        } else {
            this.activity.selectedDays.set(i, "1");
        }
        this.activity.daysAdapter.notifyDataSetChanged();
    }
}
