// Stand-in for Google Maps' CameraUpdateFactory (not available here): newLatLngZoom, zoomIn (one level) and zoomTo.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return new CameraUpdate(target, zoom, 0f);
	}

	/** Zoom in by one level. */
	public static CameraUpdate zoomIn() {
		return new CameraUpdate(null, null, 1f);
	}

	public static CameraUpdate zoomTo(float zoom) {
		return new CameraUpdate(null, zoom, 0f);
	}
}
