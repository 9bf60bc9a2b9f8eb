package com.prideto.prideto;

import android.view.View;

/**
 * Opens Login without auto-login on click.
 */
class LandingToggleListener implements View.OnClickListener {
	
	final Landing owner;

	LandingToggleListener(Landing owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openLogin(false);
	}
}
