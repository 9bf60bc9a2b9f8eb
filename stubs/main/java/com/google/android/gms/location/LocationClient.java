// Stand-in for Google Play services' LocationClient with geofences (not available here).
// It connects at once (the callback runs on the main looper), keeps the added fences in a static registry, and
// watches the device's location through android.location.LocationManager: when the last known location, or a
// new fix, lies inside a kept enter-fence that the device was not inside before, it sends the fence's
// PendingIntent with extras that say no error, transition 1 (enter) and the ids of the fences entered. The static
// hasError/getGeofenceTransition/getTriggeringGeofences(Intent) read those extras back.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationClient implements GooglePlayServicesClient {

	public interface OnAddGeofencesResultListener {

		/** Result of adding geofences: status 0 = success, and the request ids that were added. */
		void onAddGeofencesResult(int statusCode, String[] geofenceRequestIds);
	}

	public interface OnRemoveGeofencesResultListener {

		/** Result of removing the geofences of a PendingIntent (status 0 = success). */
		void onRemoveGeofencesByPendingIntentResult(int statusCode, PendingIntent pendingIntent);

		/** Result of removing geofences by request id (status 0 = success). */
		void onRemoveGeofencesByRequestIdsResult(int statusCode, String[] geofenceRequestIds);
	}

	private static final String EXTRA_ERROR = "com.google.android.gms.location.standin.HAS_ERROR";
	private static final String EXTRA_TRANSITION = "com.google.android.gms.location.standin.TRANSITION";
	private static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.standin.REQUEST_IDS";

	/** A kept fence, the intent it fires and whether the device is inside it. */
	private static final class Kept {
		final Geofence fence;
		final PendingIntent pendingIntent;
		final long addedAt;
		boolean inside;

		Kept(Geofence fence, PendingIntent pendingIntent, long addedAt) {
			this.fence = fence;
			this.pendingIntent = pendingIntent;
			this.addedAt = addedAt;
		}
	}

	/** Fences by request id, for the whole process (one app). */
	private static final Map<String, Kept> kept = new LinkedHashMap<String, Kept>();
	private static Context appContext;
	private static LocationManager watchedManager;
	private static LocationListener watcher;

	private final Context context;
	private final ConnectionCallbacks connectionCallbacks;
	private boolean connectRequested;

	public LocationClient(Context context, ConnectionCallbacks connectionCallbacks,
			OnConnectionFailedListener connectionFailedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
	}

	/** Connect: always succeeds; onConnected runs on the main looper. */
	@Override
	public void connect() {
		connectRequested = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connectRequested) {
					connectionCallbacks.onConnected(null);
				}
			}
		});
	}

	/** Disconnect. */
	@Override
	public void disconnect() {
		connectRequested = false;
	}

	/** Adds (or replaces, by request id) the fences, reports success, then checks the current location. */
	public void addGeofences(List<Geofence> geofences, PendingIntent pendingIntent,
			OnAddGeofencesResultListener listener) {
		synchronized (kept) {
			useContext(context.getApplicationContext());
			long now = System.currentTimeMillis();
			String[] ids = new String[geofences.size()];
			for (int i = 0; i < geofences.size(); i++) {
				Geofence fence = geofences.get(i);
				ids[i] = fence.getRequestId();
				kept.put(ids[i], new Kept(fence, pendingIntent, now));
			}
			listener.onAddGeofencesResult(0, ids);
			check(null);
		}
	}

	/** Removes the fences with these request ids and reports success. */
	public void removeGeofences(List<String> geofenceRequestIds, OnRemoveGeofencesResultListener listener) {
		synchronized (kept) {
			for (String id : geofenceRequestIds) {
				kept.remove(id);
			}
			if (kept.isEmpty()) {
				stopWatching();
			}
		}
		listener.onRemoveGeofencesByRequestIdsResult(0, geofenceRequestIds.toArray(new String[0]));
	}

	/** Whether the geofence intent reports an error. */
	public static boolean hasError(Intent intent) {
		return intent.getBooleanExtra(EXTRA_ERROR, false);
	}

	/** The transition of the geofence intent (1 = enter), -1 when it has none. */
	public static int getGeofenceTransition(Intent intent) {
		return intent.getIntExtra(EXTRA_TRANSITION, -1);
	}

	/** The fences that triggered the geofence intent, null when it names none. */
	public static List<Geofence> getTriggeringGeofences(Intent intent) {
		String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
		if (ids == null) {
			return null;
		}
		List<Geofence> fences = new ArrayList<Geofence>();
		synchronized (kept) {
			for (String id : ids) {
				Kept k = kept.get(id);
				fences.add(k != null ? k.fence : new Geofence.Builder().setRequestId(id).build());
			}
		}
		return fences;
	}

	/** The fences kept now (for a run or a test to read). */
	public static List<Geofence> getGeofences() {
		synchronized (kept) {
			List<Geofence> fences = new ArrayList<Geofence>();
			for (Kept k : kept.values()) {
				fences.add(k.fence);
			}
			return fences;
		}
	}

	/** A new application context means a new process: forget what the old one kept, then watch the location. */
	private static void useContext(Context app) {
		if (app != appContext) {
			stopWatching();
			kept.clear();
			appContext = app;
		}
		if (watcher == null) {
			watchedManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			watcher = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					synchronized (kept) {
						check(location);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : watchedManager.getAllProviders()) {
				try {
					watchedManager.requestLocationUpdates(provider, 0L, 0f, watcher, Looper.getMainLooper());
				} catch (SecurityException ex) {
					Log.w("LocationClient", "no permission for " + provider, ex);
				} catch (IllegalArgumentException ex) {
					Log.w("LocationClient", "cannot watch " + provider, ex);
				}
			}
		}
	}

	private static void stopWatching() {
		if (watcher != null) {
			watchedManager.removeUpdates(watcher);
			watcher = null;
			watchedManager = null;
		}
	}

	/** The newest last known location of any provider, or null. */
	private static Location lastKnownLocation() {
		Location best = null;
		for (String provider : watchedManager.getAllProviders()) {
			try {
				Location l = watchedManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException ex) {
				Log.w("LocationClient", "no permission for " + provider, ex);
			} catch (IllegalArgumentException ex) {
				Log.w("LocationClient", "no provider " + provider, ex);
			}
		}
		return best;
	}

	/**
	 * Drops expired fences, then sends one intent per PendingIntent for the enter-fences that the location now
	 * lies in and did not before. Called with the kept registry locked.
	 */
	private static void check(Location location) {
		if (watchedManager == null) {
			return;
		}
		if (location == null) {
			location = lastKnownLocation();
		}
		if (location == null) {
			return;
		}
		long now = System.currentTimeMillis();
		Map<PendingIntent, List<String>> entered = new LinkedHashMap<PendingIntent, List<String>>();
		float[] distance = new float[1];
		for (Iterator<Kept> it = kept.values().iterator(); it.hasNext();) {
			Kept k = it.next();
			if (!(k.fence instanceof Geofence.Builder.Fence)) {
				continue;
			}
			Geofence.Builder.Fence fence = (Geofence.Builder.Fence) k.fence;
			if (fence.expirationDuration >= 0 && now > k.addedAt + fence.expirationDuration) {
				it.remove();
				continue;
			}
			Location.distanceBetween(location.getLatitude(), location.getLongitude(), fence.latitude,
					fence.longitude, distance);
			boolean inside = distance[0] <= fence.radius;
			if (inside && !k.inside && (fence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
				List<String> ids = entered.get(k.pendingIntent);
				if (ids == null) {
					ids = new ArrayList<String>();
					entered.put(k.pendingIntent, ids);
				}
				ids.add(fence.requestId);
			}
			k.inside = inside;
		}
		for (Map.Entry<PendingIntent, List<String>> entry : entered.entrySet()) {
			Intent fillIn = new Intent();
			fillIn.putExtra(EXTRA_ERROR, false);
			fillIn.putExtra(EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER);
			fillIn.putExtra(EXTRA_REQUEST_IDS, entry.getValue().toArray(new String[0]));
			try {
				entry.getKey().send(appContext, 0, fillIn);
			} catch (PendingIntent.CanceledException ex) {
				// a cancelled intent can no longer be told; its fences go
				for (String id : entry.getValue()) {
					kept.remove(id);
				}
			}
		}
	}
}
