package com.prideto.prideto;

import android.view.View;

/**
 * On click, sends the sign-up without joining an existing company.
 */
class SignUpSubmitListener implements View.OnClickListener {
	
	final SignUp signUp;

	SignUpSubmitListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public void onClick(View v) {
		this.signUp.submitSignUp(false);
	}
}
