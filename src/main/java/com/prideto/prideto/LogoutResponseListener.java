/*
 * Receives the logout API result and always sends the fragment back to the login screen through
 * openLogin, whatever the results, error or response code.
 */
package com.prideto.prideto;

import java.util.ArrayList;

import com.prideto.prideto.network.ResultCallback;

class LogoutResponseListener implements ResultCallback {
	
	final SettingsFragment fragment;
	
	LogoutResponseListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onResult(ArrayList<?> results, String error, double responseCode) {
		this.fragment.openLogin();
	}
}
