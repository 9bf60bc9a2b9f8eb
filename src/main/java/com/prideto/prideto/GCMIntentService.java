/*
 * Turns an incoming cloud message into a status-bar notification. For task pushes, it also flags
 * geofence data for a refresh. GcmBroadcastReceiver hands the intent over while holding a wake
 * lock. onHandleIntent reads the title, ticker text, task id and user id from the extras, and
 * passes only non-empty messages of type "gcm" to showNotification before releasing the wake lock.
 * showNotification shares state with the rest of the app through the app-named SharedPreferences:
 * it reads "onSight" and "iamOn", and writes "refreshGeofence" and "youMustRefreshGeofenceData".
 */
package com.prideto.prideto;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
    private NotificationManager notificationManager;

    public GCMIntentService() {
        super("GCMIntentService");
    }

    /**
     * The path depends on the "onSight" preference. When it is true, the notification uses id 0
     * and an empty intent, gets no sound or vibration defaults, and is cancelled right after
     * posting. When it is false, each notification gets a new clock-based id and opens
     * NotificationActivity with the push ids.
     */
    private void showNotification(String title, String tickerText, String pushTaskId, String pushUserId) {
        this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        SharedPreferences sharedPrefs = this.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);

        // a push for a task means the geofences have to be refreshed
        if (pushTaskId != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putBoolean("refreshGeofence", true);
            editor.commit();
        }

        // A plain substring test on the title: "Cancelled: site visit" gives true, which reaches
        // NotificationActivity as "cancelledTask".
        boolean cancelled = title.contains("Cancelled:");
        boolean onSight = sharedPrefs.getBoolean("onSight", false);

        Intent intent;
        int id;
        if (onSight) {
            intent = new Intent();
            id = 0;
        } else {
            // The int cast keeps only the low 32 bits of the millisecond clock and may be
            // negative. It only serves as an id that differs between pushes, so notifications and
            // their pending intents do not overwrite each other.
            id = (int) System.currentTimeMillis();
            intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("push_taskId", pushTaskId);
            intent.putExtra("push_userId", pushUserId);
            intent.putExtra("cancelledTask", cancelled);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT means an existing pending intent with the same request code has its
        // extras replaced by this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                .setContentText(title)
                .setAutoCancel(true)
                .setTicker(tickerText);

        if (!onSight) {
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        }

        notificationBuilder.setContentIntent(pendingIntent);

        this.notificationManager.notify(id, notificationBuilder.build());

        // In the onSight case the notification is removed as soon as it is posted. The broadcast
        // below is what reaches the screen instead.
        if (onSight) this.notificationManager.cancel(0);

        if (pushTaskId != null) {
            if (onSight) sendUpdateBroadcast();
            else {
                // "iamOn" is set to false by MainDeck.onDestroy. Writing the current time makes
                // the stored value change, so registered preference-change listeners, such as the
                // one MainDeck installs, are notified.
                if (sharedPrefs.getBoolean("iamOn", false)) {
                    long time = System.currentTimeMillis();
                    SharedPreferences.Editor editor = sharedPrefs.edit();
                    editor.putLong("youMustRefreshGeofenceData", time);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Sends the "updateUI" action with no extras to every receiver registered for it.
     */
    void sendUpdateBroadcast() {
        Intent intent = new Intent("updateUI");
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Bundle extras = intent.getExtras();
        String title = intent.getStringExtra("title");
        String tickerText = intent.getStringExtra("tickerText");
        String pushTaskId = intent.getStringExtra("taskID");
        String pushUserId = intent.getStringExtra("userID");

        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        // An empty extras bundle skips all handling, but the wake lock is still released below.
        if (!extras.isEmpty()) {
            if ("send_error".equals(messageType)) {
                // send errors are ignored
            } else {
                if ("deleted_messages".equals(messageType)) {
                    // deleted messages are ignored
                } else {
                    if ("gcm".equals(messageType)) {
                        showNotification(title, tickerText, pushTaskId, pushUserId);
                    }
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
