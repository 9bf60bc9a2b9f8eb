// Stand-in for the Little Fluffy Location Library's LocationLibrary (not available here): a small working
// replacement over android.location.LocationManager. initialiseLibrary keeps the update interval and the
// broadcast prefix; startAlarmAndListener asks every enabled provider for updates at that interval and broadcasts each fix as
// a LocationInfo (action "<prefix>.littlefluffylocationlibrary.LOCATION_CHANGED", to the app's own package);
// stopAlarmAndListener stops the updates.
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class LocationLibrary {

	private static final String EXTRA_LOCATION_INFO = "com.littlefluffytoys.littlefluffylocationlibrary.LocationInfo";
	private static final String ACTION_SUFFIX = ".littlefluffylocationlibrary.LOCATION_CHANGED";

	private static long updateIntervalMs;
	private static String broadcastPrefix;
	private static boolean showDebugOutput;
	private static LocationManager locationManager;
	private static LocationListener listener;

	private LocationLibrary() {
	}

	/**
	 * Keeps the update interval (ms) and the prefix of the broadcast action (the app's package when null). The
	 * maximum age is not used by this stand-in, which only forwards new fixes. Throws
	 * UnsupportedOperationException when the device has no location provider.
	 */
	public static void initialiseLibrary(Context context, long updateInterval, int maximumAge, String prefix) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null || manager.getAllProviders().isEmpty()) {
			throw new UnsupportedOperationException("no location providers");
		}
		updateIntervalMs = updateInterval;
		broadcastPrefix = prefix;
	}

	/** Log every fix. */
	public static void showDebugOutput(boolean show) {
		showDebugOutput = show;
	}

	/** Starts listening. */
	public static synchronized void startAlarmAndListener(Context context) {
		stopAlarmAndListener(context);
		final Context app = context.getApplicationContext();
		final String action = (broadcastPrefix != null ? broadcastPrefix : app.getPackageName()) + ACTION_SUFFIX;
		locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		listener = new LocationListener() {
			private Location last;

			@Override
			public void onLocationChanged(Location location) {
				// the passive provider passes on the fixes of the others: send each fix once
				if (last != null && last.getTime() == location.getTime()
						&& last.getLatitude() == location.getLatitude()
						&& last.getLongitude() == location.getLongitude()
						&& String.valueOf(last.getProvider()).equals(String.valueOf(location.getProvider()))) {
					return;
				}
				last = new Location(location);
				if (showDebugOutput) {
					Log.d("LocationLibrary", "fix " + location.getLatitude() + "," + location.getLongitude()
							+ " from " + location.getProvider());
				}
				Intent intent = new Intent(action);
				intent.setPackage(app.getPackageName());
				intent.putExtra(EXTRA_LOCATION_INFO,
						new LocationInfo((float) location.getLatitude(), (float) location.getLongitude()));
				app.sendBroadcast(intent);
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
		List<String> providers = locationManager.getProviders(true);
		for (String provider : providers) {
			try {
				locationManager.requestLocationUpdates(provider, updateIntervalMs, 0f, listener,
						Looper.getMainLooper());
			} catch (SecurityException ex) {
				Log.w("LocationLibrary", "no permission for " + provider, ex);
			}
		}
	}

	/** Stops listening. */
	public static synchronized void stopAlarmAndListener(Context context) {
		if (listener != null) {
			locationManager.removeUpdates(listener);
			listener = null;
			locationManager = null;
		}
	}
}
