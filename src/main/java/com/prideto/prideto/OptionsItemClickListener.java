/*
 * Moves the tapped option on the Options list to its next value, wrapping back to the first, then
 * redraws the list and saves the preferences.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.AdapterView;

class OptionsItemClickListener implements AdapterView.OnItemClickListener {
	
	final Options options;
	
	OptionsItemClickListener(Options options) {
		this.options = options;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		switch (position) {
		case 0:
			this.options.selectedIntervalId++;
			// Wraparound example: with three interval values and id 2, the increment gives 3,
			// which exceeds 2, so the id resets to 0. Only interval changes refresh the warning
			// visibility.
			if (this.options.selectedIntervalId > (this.options.intervalValues.length-1)) { this.options.selectedIntervalId = 0; }
			this.options.updateWarningVisibility();
			break;
		case 1:
			this.options.selectedDefaultViewId++;
			if (this.options.selectedDefaultViewId > (this.options.defaultViewValues.length-1)) { this.options.selectedDefaultViewId = 0; }
			break;
		case 2:
			this.options.selectedMapViewId++;
			if (this.options.selectedMapViewId > (this.options.mapViewValues.length-1)) { this.options.selectedMapViewId = 0; }
			break;
		case 3:
			this.options.selectedUnitId++;
			if (this.options.selectedUnitId > (this.options.unitValues.length-1)) { this.options.selectedUnitId = 0; }
			break;
		}
		// Set on every tap, including positions that match no case, before the adapter redraw and
		// the save.
		this.options.locationTrackingOn = true;
		this.options.optionsAdapter.notifyDataSetChanged();
		this.options.savePreferences();
	}
}
