/*
 * When the terms link is clicked, opens the terms page through the sign-up screen's web browser
 * helper.
 */
package com.prideto.prideto;

import android.view.View;

class SignUpTermsLinkClickListener implements View.OnClickListener {
	
	final SignUp signUp;

	SignUpTermsLinkClickListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public void onClick(View v) {
		signUp.openWebBrowser("https://taskapp.example/help/terms");
	}
}
