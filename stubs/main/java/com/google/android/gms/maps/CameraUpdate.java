// Stand-in for Google Maps' CameraUpdate (not available here): a change of the camera of a GoogleMap stand-in,
// a new target and/or a new zoom level, or a zoom step.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

	private final LatLng target;
	private final Float zoom;
	private final float zoomBy;

	CameraUpdate(LatLng target, Float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	void applyTo(GoogleMap map) {
		if (target != null) {
			map.setCameraTarget(target);
		}
		if (zoom != null) {
			map.setZoom(zoom);
		}
		map.setZoom(map.getZoom() + zoomBy);
	}
}
