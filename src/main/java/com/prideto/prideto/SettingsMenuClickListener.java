/*
 * When the menu button is clicked, toggles the sliding menu of the host activity, which must be a
 * MainDeck.
 */
package com.prideto.prideto;

import android.view.View;

class SettingsMenuClickListener implements View.OnClickListener {
	
	final SettingsFragment fragment;
	
	SettingsMenuClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
    	((MainDeck)this.fragment.getActivity()).toggleSlidingMenu();	
	}
}
