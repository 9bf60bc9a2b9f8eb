package com.prideto.prideto;

import android.content.DialogInterface;
import android.view.View;

class SignUpDialogClickListener implements DialogInterface.OnClickListener {
	
	final SignUp signUp;

	SignUpDialogClickListener(SignUp signUp) {
		this.signUp = signUp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive sends the sign-up again as a request to join the existing company. Negative
		// only undoes the busy state by unblocking touches and hiding the spinner.
		switch (which){
		case DialogInterface.BUTTON_POSITIVE:
			this.signUp.submitSignUp(true);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			this.signUp.unblockTouches();
			this.signUp.spinner.setVisibility(View.GONE);
			break;
		}
	}
}
