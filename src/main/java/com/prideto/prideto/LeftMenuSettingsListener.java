/*
 * Opens a new SettingsFragment through the menu's showFragment, passing id -1, outside the ids the
 * item listener maps.
 */
package com.prideto.prideto;

import android.support.v4.app.Fragment;
import android.view.View;

class LeftMenuSettingsListener implements View.OnClickListener {
	final LeftMenuFragment owner;
	
	LeftMenuSettingsListener(LeftMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Fragment fragment;
		fragment = new SettingsFragment();
        owner.showFragment(fragment, -1);		
	}
}
