package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.prideto.prideto.network.ResultCallback;

/**
 * Result callback for a Profile request. On every outcome, error or not, it unblocks touches,
 * shows the add button and hides the spinner.
 */
class ProfileResponseListener implements ResultCallback {
	
	final Profile profile;
	
	ProfileResponseListener(Profile profile) {
		this.profile = profile;
	}

	@Override
	public void onResult(ArrayList<?> results, String error, double responseCode) {
		if (error.length()>0) {
			Toast.makeText(profile, error, Toast.LENGTH_SHORT).show();
		} else {
			results.size();
		}
		profile.unblockTouches();
		profile.addNewButton.setVisibility(View.VISIBLE);
		profile.spinner.setVisibility(View.GONE);
	}
}
