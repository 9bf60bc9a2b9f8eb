package com.prideto.prideto;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Class to get the last location of the user.<br>
 * 
 */
public class LastLocationHelper implements LocationListener {

	Context context;


	/**
	 * Constructor of current class.
	 * 
	 * @param context
	 *            Instance of {@link Context}
	 * 
	 */
	public LastLocationHelper(Context context) {
		this.context = context;

	}

	/**
	 * Retrieve users last known location from Network provider and GPS provider
	 * 
	 * @return Location Last known location
	 * 
	 */
	public Location getLastKnownLocation() {
		// The network provider's fix is preferred, and GPS is read only when network gave none.
		// Returns null when both providers are off, no fix exists, or the lookup throws, for
		// example without location permission.
		Location location = null;
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			if (isGPSEnabled || isNetworkEnabled) {

				if (isNetworkEnabled) {
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					}
				}

				if (isGPSEnabled) {
					if (location == null) {
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return location;
	}

	/**
	 * The listener methods do nothing, because getLastKnownLocation never registers for updates.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

}
