// Stand-in for Google Play services' location client with geofences (obfuscated name f; not available here).
// It connects at once (the callback runs on the main looper), keeps the added fences in a static registry, and
// watches the device's location through android.location.LocationManager: when the last known location, or a
// new fix, lies inside a kept enter-fence that the device was not inside before, it sends the fence's
// PendingIntent with extras that say no error, transition 1 (enter) and the ids of the fences entered. The static
// a/b/c(Intent) read those extras back.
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class f implements com.google.android.gms.common.b_2 {

	private static final String EXTRA_ERROR = "com.google.android.gms.location.standin.HAS_ERROR";
	private static final String EXTRA_TRANSITION = "com.google.android.gms.location.standin.TRANSITION";
	private static final String EXTRA_REQUEST_IDS = "com.google.android.gms.location.standin.REQUEST_IDS";
	private static final int TRANSITION_ENTER = 1;

	/** A kept fence, the intent it fires and whether the device is inside it. */
	private static final class Kept {
		final d fence;
		final PendingIntent pendingIntent;
		final long addedAt;
		boolean inside;

		Kept(d fence, PendingIntent pendingIntent, long addedAt) {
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
	private final com.google.android.gms.common.c connectionCallbacks;
	private boolean connectRequested;

	public f(Context context, com.google.android.gms.common.c connectionCallbacks,
			com.google.android.gms.common.d connectionFailedListener) {
		this.context = context;
		this.connectionCallbacks = connectionCallbacks;
	}

	/** Connect: always succeeds; onConnected runs on the main looper. */
	@Override
	public void a() {
		connectRequested = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (connectRequested) {
					connectionCallbacks.a(null);
				}
			}
		});
	}

	/** Disconnect. */
	@Override
	public void b() {
		connectRequested = false;
	}

	/** Adds (or replaces, by request id) the fences, reports success, then checks the current location. */
	public void a(List<d> geofences, PendingIntent pendingIntent, g listener) {
		synchronized (kept) {
			useContext(context.getApplicationContext());
			long now = System.currentTimeMillis();
			String[] ids = new String[geofences.size()];
			for (int i = 0; i < geofences.size(); i++) {
				d fence = geofences.get(i);
				ids[i] = fence.f();
				kept.put(ids[i], new Kept(fence, pendingIntent, now));
			}
			listener.a(0, ids);
			check(null);
		}
	}

	/** Removes the fences with these request ids and reports success. */
	public void a(List<String> geofenceRequestIds, h listener) {
		synchronized (kept) {
			for (String id : geofenceRequestIds) {
				kept.remove(id);
			}
			if (kept.isEmpty()) {
				stopWatching();
			}
		}
		listener.b(0, geofenceRequestIds.toArray(new String[0]));
	}

	/** Whether the geofence intent reports an error. */
	public static boolean a(Intent intent) {
		return intent.getBooleanExtra(EXTRA_ERROR, false);
	}

	/** The transition of the geofence intent (1 = enter), -1 when it has none. */
	public static int b(Intent intent) {
		return intent.getIntExtra(EXTRA_TRANSITION, -1);
	}

	/** The fences that triggered the geofence intent, null when it names none. */
	public static List<d> c(Intent intent) {
		String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
		if (ids == null) {
			return null;
		}
		List<d> fences = new ArrayList<d>();
		synchronized (kept) {
			for (String id : ids) {
				Kept k = kept.get(id);
				fences.add(k != null ? k.fence : new e().a(id).a());
			}
		}
		return fences;
	}

	/** The fences kept now (for a run or a test to read). */
	public static List<d> getGeofences() {
		synchronized (kept) {
			List<d> fences = new ArrayList<d>();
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
			if (!(k.fence instanceof e.Fence)) {
				continue;
			}
			e.Fence fence = (e.Fence) k.fence;
			if (fence.expirationDuration >= 0 && now > k.addedAt + fence.expirationDuration) {
				it.remove();
				continue;
			}
			Location.distanceBetween(location.getLatitude(), location.getLongitude(), fence.latitude,
					fence.longitude, distance);
			boolean inside = distance[0] <= fence.radius;
			if (inside && !k.inside && (fence.transitionTypes & TRANSITION_ENTER) != 0) {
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
			fillIn.putExtra(EXTRA_TRANSITION, TRANSITION_ENTER);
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
