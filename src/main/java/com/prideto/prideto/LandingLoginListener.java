package com.prideto.prideto;

import android.view.View;

/**
 * Opens Login without auto-login on click.
 */
class LandingLoginListener implements View.OnClickListener {
	
	final Landing owner;

	LandingLoginListener(Landing owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openLogin(false);
	}
}
