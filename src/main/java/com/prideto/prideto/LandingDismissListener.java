/*
 * Any button of the dialog it is set on just dismisses that dialog, whichever button was pressed.
 */
package com.prideto.prideto;

import android.content.DialogInterface;

class LandingDismissListener implements DialogInterface.OnClickListener {
	final Landing owner;
	
	LandingDismissListener(Landing owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
