package com.prideto.prideto;

import android.view.View;

/**
 * Login button listener that calls Login.login; the clicked view is ignored.
 */
class LoginSubmitListener implements View.OnClickListener {

	final Login owner;

	LoginSubmitListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.login();
	}
}
