package com.prideto.prideto;

import android.view.View;

/**
 * Focus listener of the password field. Login implies no action on focus changes.
 */
class LoginPasswordFocusListener implements View.OnFocusChangeListener {

	final Login owner;

	LoginPasswordFocusListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
