/*
 * Redirects each received cloud-messaging broadcast to GCMIntentService as a wakeful service, so
 * the device stays awake until that service calls completeWakefulIntent.
 */
package com.prideto.prideto;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ComponentName comp = new ComponentName(context.getPackageName(), 
				GCMIntentService.class.getName());

		Intent service = intent.setComponent(comp);

		startWakefulService(context, service);
	}
}
