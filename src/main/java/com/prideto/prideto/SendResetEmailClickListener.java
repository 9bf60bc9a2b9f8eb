/*
 * Forwards a view click to the sendResetEmail method of the ResetPassword activity given at
 * construction.
 */
package com.prideto.prideto;

import android.view.View;

class SendResetEmailClickListener implements View.OnClickListener {
	
	final ResetPassword activity;
	
	SendResetEmailClickListener(ResetPassword activity) {
		this.activity = activity;
	}

    @Override
    public void onClick(View v) {
    	this.activity.sendResetEmail();
    }
}
