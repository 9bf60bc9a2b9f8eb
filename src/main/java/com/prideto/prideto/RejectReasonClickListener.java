package com.prideto.prideto;

import android.app.AlertDialog;
import android.view.View;

import com.prideto.prideto.response.User;

/**
 * Shows the stored rejectReason in a cancelable dialog whose OK button does nothing more.
 */
class RejectReasonClickListener implements View.OnClickListener {
	
	final TaskDetail detail;
	private final User task;
	
	RejectReasonClickListener(TaskDetail detail, User task) {
		this.detail = detail;
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(detail);
		builder.setMessage(this.task.rejectReason)
			.setTitle(detail.getString(com.prideto.prideto.R.string.Reason_for_rejection))
			.setCancelable(true)
			.setPositiveButton("OK", new RejectReasonDialogClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
}
