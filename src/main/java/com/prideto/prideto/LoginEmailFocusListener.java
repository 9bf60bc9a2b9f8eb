package com.prideto.prideto;

import android.view.View;

/**
 * Focus listener of the e-mail field. Login implies no action on focus changes.
 */
class LoginEmailFocusListener implements View.OnFocusChangeListener {

	final Login owner;

	LoginEmailFocusListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
}
