package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class InviteUsersResultCallback implements ResultCallback {
	final InviteUsers owner;
	
	InviteUsersResultCallback(InviteUsers owner) {
		this.owner = owner;
	}

	/**
	 * Code 403.8 returns early and leaves the spinner as it is. Otherwise the screen closes only
	 * on a non-empty result, and the spinner and the OK (or, in skip mode, Add) button are restored
	 * either way.
	 */
	@Override
	public void onResult(ArrayList<?> data, String error, double code) {
		// this code asks for a new login
		if (code == 403.8) {
			owner.finishWithResult(true);
			return;
		}
		if (error.length() > 0) {
			// otherwise display the error from the api
			Toast.makeText(owner, error, Toast.LENGTH_SHORT).show();
		} else if (data.size() != 0) {
			owner.finish();
		}
		owner.unblockTouches();			
		owner.spinner.setVisibility(View.GONE);
		// Skip mode keeps the OK button hidden; its Add button takes requests again.
		if (!owner.showSkip) {
			owner.okButton.setVisibility(View.VISIBLE);
		}
		owner.findViewById(R.id.add).setEnabled(true);
	}

}
