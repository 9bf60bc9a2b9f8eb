/*
 * Runs for each location update broadcast and forwards the latest position to the server's user
 * update endpoint. It sends only when DateUtils reports working time, the "stealth" preference is
 * off and a session key is stored. The request gets no callback, so the response isn't handled
 * here.
 */
package com.prideto.prideto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo;

public class BroadcastReceiverForBackgroundUpdate extends BroadcastReceiver {

	// this method is automatically called, when we receive new location data
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("LOCATIONBROADCATRECEIVER", "onReceive: received location update");
		// The extra's key is the location library's LocationInfo class name.
		LocationInfo info = (LocationInfo) intent.getSerializableExtra("com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo");
		DateUtils dateUtils = new DateUtils();
		SharedPreferences sharedPref = context.getSharedPreferences(
				context.getString(R.string.app_name),Context.MODE_PRIVATE);
		boolean stealth = sharedPref.getBoolean("stealth", false);
		boolean datecheck = dateUtils.isWorkingNow(context);
		String session_key =sharedPref.getString("session_key","");

		Log.v("STEALTH", stealth+"");
		// Logs only whether the key is present, not its value.
		Log.d("SESSIONKEY", session_key.length() > 0 ? "set" : "empty");
		Log.v("DATECHECK", datecheck+"");
		// All three must hold; an empty session_key means no one is logged in, so nothing is sent.
		if (datecheck && !stealth && session_key.length()>0){
			Log.d("SENTTOSERVER","SENTTOSERVER");
			String url = String.format("https://api.service.example/user/update");
			RequestParams locParams = new RequestParams();
			locParams.put("session_key", session_key);
			// Sent as one "latitude,longitude" string.
			locParams.put("location", info.lastLat+","+info.lastLong); // latitude,longitude
			new ApiRequest(context,ApiAction.USER_UPDATE,url,10000,2, locParams,null);			
		}	
	}

}
