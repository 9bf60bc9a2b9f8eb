/*
 * On click, shows a cancelable alert built on the TaskDetail activity, with the user's rejection
 * reason as its message, a localized title and an OK button.
 */
package com.prideto.prideto;

import android.app.AlertDialog;
import android.view.View;

import com.prideto.prideto.response.User;

class RejectReasonClickListener implements View.OnClickListener {
	
	final TaskDetail detail;
	/**
	 * The user whose rejectReason is shown; the reason is read at click time, not when the
	 * listener is built.
	 */
	private final User user;
	
	RejectReasonClickListener(TaskDetail detail, User user) {
		this.detail = detail;
		this.user = user;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(detail);
		builder.setMessage(this.user.rejectReason)
			.setTitle(detail.getString(com.prideto.prideto.R.string.Reason_for_rejection))
			.setCancelable(true)
			.setPositiveButton("OK", new RejectReasonDialogClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
