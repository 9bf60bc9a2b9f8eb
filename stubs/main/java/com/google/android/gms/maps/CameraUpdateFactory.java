// Stand-in for Google Maps' CameraUpdateFactory (not available here): newLatLngZoom, a() = zoom in by one level,
// a(float) = zoom to a level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, 0f);
	}

	/** Zoom in by one level. */
	public static CameraUpdate a() {
		return new CameraUpdate(null, null, 1f);
	}

	/** Zoom to the given level. */
	public static CameraUpdate a(float zoom) {
		return new CameraUpdate(null, zoom, 0f);
	}
}
