package com.prideto.prideto;

import android.view.View;

/**
 * Button listener that calls ResetPassword.sendResetEmail; the clicked view is ignored.
 */
class ResetPasswordClickListener2 implements View.OnClickListener {
	
	final ResetPassword activity;
	
	ResetPasswordClickListener2(ResetPassword activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
    	this.activity.sendResetEmail();
    }
}
