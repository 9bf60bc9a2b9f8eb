/*
 * Starts ResetPassword from its owning Login with a plain intent carrying no extras; Login stays
 * on the back stack beneath it.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

/**
 * Opens ResetPassword from the "forgot password" link text.
 */
class ResetPasswordClickListener implements View.OnClickListener {

	final Login owner;

	ResetPasswordClickListener(Login owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner, ResetPassword.class);
		owner.startActivity(intent);
	}
}
