package com.prideto.prideto;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationClient;
import com.loopj.android.http.RequestParams;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.User;

import java.util.List;

/**
 * Listener for geofence transition changes.
 *
 * Receives geofence transition events from Location Services and shows a notification
 * for each triggering geofence.
 */
public class GeoFenceReceiveTransitionsIntentService extends IntentService
{

    /**
     * Sets an identifier for this class' background thread
     */
    public GeoFenceReceiveTransitionsIntentService() {
        super( "GeoFenceReceiveTransitionsIntentService" );
    }

    /**
     * Handles incoming intents
     *
     * @param intent sent by Location Services
     */
    @Override
    protected void onHandleIntent( final Intent intent )
    {
        if(!LocationClient.hasError( intent ))
        {
            final int transitionType = LocationClient.getGeofenceTransition( intent );

            // the device entered the geofence
            if(transitionType == Geofence.GEOFENCE_TRANSITION_ENTER)
            {
                final SharedPreferences sharedPrefs = this.getSharedPreferences(getString(R.string.app_name),Context.MODE_PRIVATE);

                boolean onSight = sharedPrefs.getBoolean("onSight",false);

                // Each triggering geofence gets its own notification and its own arrived update.
                final List<Geofence> triggering = LocationClient.getTriggeringGeofences( intent );

                for (int i = 0; i<triggering.size(); i++)
                {
                    // request id holds "<taskId>|<text>"
                    String requestId = triggering.get(i).getRequestId();
                    // The pipe is escaped because split takes a regex. "42|Front door" gives
                    // ["42", "Front door"], and "42|" gives ["42", ""]. An id without a pipe throws
                    // at parts[1], and any text after a second pipe is dropped.
                    String[] parts =  requestId.split("\\|", -1);

                    NotificationHelper.showNotification(this,parts[0],R.drawable.ic_launcher,parts[1],getString(R.string.You_arrived_at_your_task_location),parts[1]);
                    requestArrivedUpdate(parts[0]);

                }

                // The broadcast is sent once, after all fences are handled, and only while onSight
                // is set.
                if(onSight)
                {
                    sendUpdateBroadcast();
                }

            }
        }
    }

    private void requestArrivedUpdate(String taskId)
    {
        final Prideto app = (Prideto)this.getApplication();
        // A logged-in user must be on the application object, because its session key is sent.
        final User user = app.user;

        // The task id is put into the path as it is, without encoding.
        final String uriAPI = "https://api.fieldtasks.example/task/update/"+taskId;
        final RequestParams params = new RequestParams();

        params.put("session_key",user.sessionKey);
        params.put("status","arrived");

        new ApiRequest(this, ApiAction.TASK_UPDATE, uriAPI,30000,2, params, new GeoFenceEventCallback(this));
    }

    void sendUpdateBroadcast() {
        Intent intent = new Intent("updateUI");
        sendBroadcast(intent);
    }
}
