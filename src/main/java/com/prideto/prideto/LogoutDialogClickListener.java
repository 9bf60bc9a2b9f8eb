/*
 * Handles the two buttons of the logout confirmation dialog for a SettingsFragment: confirm runs
 * the fragment's logout, and cancel makes the settings list clickable again.
 */
package com.prideto.prideto;

import android.content.DialogInterface;

class LogoutDialogClickListener implements DialogInterface.OnClickListener {
	final SettingsFragment fragment;
	
	LogoutDialogClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
        case DialogInterface.BUTTON_POSITIVE:
            // Yes button clicked
        	this.fragment.logout();
        	break;
        // Undoes the setClickable(false) done before the dialog opened, so the list responds
        // again; any other button value does nothing.
        case DialogInterface.BUTTON_NEGATIVE:
            // No button clicked
        	this.fragment.settingsList.setClickable(true);
        	break;
        }
    }
}
