/*
 * Builds and posts a status-bar notification whose behavior depends on the stored "onSight"
 * preference. When that flag is false, the notification gets a time-based id, opens
 * NotificationActivity carrying the task id, and uses the default sound, vibration and lights.
 * When it is true, the notification uses id 0, an empty intent and no alert defaults, and it is
 * cancelled right after it is posted.
 */
package com.prideto.prideto;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public final class NotificationHelper {

    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void showNotification(Context context, String taskId, int iconId, String contentText, String contentTitle, String statusBarText) {
    	
    	// Stays 0 in the onSight case, which is the id that the cancel at the end targets.
    	int notificationId = 0;
    	
    	SharedPreferences preferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    	boolean onSight = preferences.getBoolean("onSight", false);    	
        
        // Prepare intent which is triggered if the notification is selected
    	Intent intent;
    	if (onSight) {
    		intent = new Intent();
    	} else {
    		// Casting the millisecond clock to int keeps only its low 32 bits, so the value can be
    		// negative. Calls made in different milliseconds get different ids, so earlier
    		// notifications are not replaced and each PendingIntent gets its own request code.
    		notificationId = (int)System.currentTimeMillis();
            intent = new Intent(context, NotificationActivity.class);
            intent.putExtra("push_taskId", taskId);
    	}
        // Use flag to clear activity stack
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Create Pending Intents
        PendingIntent pIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create Notification Builder
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // The expanded big-text view shows the title, while the collapsed text and the second half
        // of the ticker come from statusBarText.
        mBuilder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(contentTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentTitle))
                .setContentText(statusBarText)
                .setAutoCancel(true)
                .setTicker(contentTitle + " - " + statusBarText);

        // Disable alert for onSight pushs
        if (!onSight) { mBuilder.setDefaults(Notification.DEFAULT_ALL); }

        mBuilder.setContentIntent(pIntent);
        
        NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Issue notification
        notifyMgr.notify(notificationId, mBuilder.build());
        
        // Removes the onSight notification just posted under id 0, so it does not stay in the
        // status bar.
        if (onSight) { notifyMgr.cancel(0); }
    }
}
