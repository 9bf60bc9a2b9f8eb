package com.prideto.prideto;

import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

/**
 * Shows the API's error text as a short toast on the adapter's activity; a successful status
 * update has no visible effect here.
 */
class StatusUpdateCallback implements ResultCallback {
	final MenuAdapter adapter;
	
	StatusUpdateCallback(MenuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onResult(ArrayList<?> data, String error, double code) {
		if (error.length() > 0) {
			Toast.makeText(adapter.activity, error, Toast.LENGTH_SHORT).show();
		} else {
			data.size();
		}		
	}

}
