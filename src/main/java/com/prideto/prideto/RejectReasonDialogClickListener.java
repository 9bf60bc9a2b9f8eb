/*
 * Handles the OK button of the rejection-reason dialog; its click does nothing itself, and it
 * keeps the listener that opened the dialog.
 */
package com.prideto.prideto;

import android.content.DialogInterface;

class RejectReasonDialogClickListener implements DialogInterface.OnClickListener {

	final RejectReasonClickListener owner;
	
	RejectReasonDialogClickListener(RejectReasonClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) { }
}
