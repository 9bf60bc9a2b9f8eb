package com.prideto.prideto;

import android.view.View;
import android.widget.AdapterView;

/**
 * Flips the day at the clicked position. An entry equal to "1" becomes "0", and any other number becomes
 * "1". A non-numeric entry throws NumberFormatException.
 */
class DayToggleItemClickListener implements AdapterView.OnItemClickListener {
    final WorkingHours activity;

    DayToggleItemClickListener(WorkingHours workingHours) {
        this.activity = workingHours;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (Integer.parseInt(this.activity.selectedDays.get(position)) == 1) {
            this.activity.selectedDays.set(position, "0");
        } else {
            this.activity.selectedDays.set(position, "1");
        }
        this.activity.daysAdapter.notifyDataSetChanged();
    }
}
