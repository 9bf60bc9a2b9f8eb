package com.prideto.prideto;

import android.view.View;

/**
 * Calls toggleSplash(false) on click, hiding the splash.
 */
class LandingToggleListener implements View.OnClickListener {
	
	final Landing owner;

	LandingToggleListener(Landing owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.toggleSplash(false);
	}
}
