/*
 * Keeps the device's geofences in step with the signed-in user's waiting tasks. The constructor
 * asks the API for that task list and hands the response to GeofenceStoreCallback along with this
 * manager. addGeofences registers one enter-only circular fence per task, and removeGeofences
 * removes fences by ids rebuilt from the tasks field. The geofences list doubles as a flag: adding
 * is skipped while it holds fences, and removing is skipped while it is empty.
 */
package com.prideto.prideto;

import android.app.Activity;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.Task;
import com.prideto.prideto.response.User;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.List;

public class GeoFenceManager {

    private Activity activity;
    List<Geofence> geofences;
    /**
     * Removal ids come from this field, not from the list passed to addGeofences, so it must hold
     * those same tasks for the ids to match.
     */
    ArrayList<Task> tasks = new ArrayList<Task>();
    private List<String> geofenceIds;
    /**
     * Radius of every fence in meters.
     */
    private Float radiusMeters = 100.0f;
    private GeofenceRequester geofenceRequester;

    public GeoFenceManager(Activity activity) {
        this.activity = activity;
        geofences = new ArrayList<Geofence>();
        geofenceRequester = new GeofenceRequester(activity);
        loadTasks();
    }

    private void loadTasks() {
        User user = ((Prideto) activity.getApplication()).user;
        // Requests rows 0–100 of the user's tasks with status "waiting", authenticated by the
        // session key in the query string.
        String url = "https://api.service.example/task/list/0,100?session_key=" + user.sessionKey + "&status=waiting&employee=" + user.id;
        new ApiRequest(activity, ApiAction.TASK_LIST, url, 30000, 1, null, new GeofenceStoreCallback(this));
    }

    private boolean isPlayServicesAvailable() {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    /** A task's fence id: "<task id>|<first 50 characters of the title>". A null title throws. */
    private static String requestId(Task task) {
        return task.id + "|" + task.title.substring(0, Math.min(task.title.length(), 50));
    }

    public void removeGeofences() {
        if (!isPlayServicesAvailable()) {
            return;
        }
        if (geofences.isEmpty()) {
            return;
        }

        // The ids are built as addGeofences builds them.
        geofenceIds = new ArrayList<String>();
        for (int i = 0 ; i < tasks.size() ; i++) {
            geofenceIds.add(requestId(tasks.get(i)));
        }

        // Cleared before the removal call, so a later addGeofences can run even when that call
        // throws.
        geofences.clear();
        try {
            geofenceRequester.removeGeofences(geofenceIds);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (UnsupportedOperationException ex) {}
    }

    public void addGeofences(ArrayList<Task> tasks) {
        if (!isPlayServicesAvailable()) {
            return;
        }
        if (!geofences.isEmpty()) {
            return;
        }

        for (int i = 0 ; i < tasks.size() ; i++) {
            Task task = tasks.get(i);
            // Each fence fires only on entry and never expires, so it stays registered until it is
            // removed.
            Geofence geofence = new Geofence.Builder()
                .setRequestId(requestId(task))
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .setCircularRegion(task.latitude, task.longitude, radiusMeters)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build();
            geofences.add(geofence);
        }

        try {
            geofenceRequester.addGeofences(geofences);
        } catch (UnsupportedOperationException ex) {

        }
    }

}
