/*
 * Handles the stealth checkbox through the editor that isStealthEnabled set on the adapter: it
 * saves the choice, restarts location tracking, then reports the user offline when stealth is on,
 * or online when it is off and DateUtils says it is working time.
 */
package com.prideto.prideto;

import android.widget.CompoundButton;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

class StealthToggleListener implements CompoundButton.OnCheckedChangeListener {
	final MenuAdapter adapter;
	
	StealthToggleListener(MenuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// store value in prefs
		adapter.prefsEditor.putBoolean("stealth", isChecked);
		adapter.prefsEditor.commit();
		LocationLibrary.stopAlarmAndListener(adapter.activity);
		((Prideto)adapter.activity.getApplication()).restartLocationTracking();

        if (isChecked) {
        	adapter.updateStatus("offline");        	
        } else {
            // DateUtils is created once and cached on the adapter for later toggles.
            if (adapter.dateUtils == null) {
                adapter.dateUtils = new DateUtils();
            }
            if (adapter.dateUtils.isWorkingNow(adapter.activity)) {
            	adapter.updateStatus("online");
            }
        }		
	}
}
