// Stand-in for Google Maps' GoogleMap (not available here: it needs the Play services map renderer). It draws
// nothing; it keeps what the map would show (markers, camera target and zoom, map type, my-location layer and
// UI flags) so a run can read it. Camera animations finish at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.i;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	/** Called when a camera animation ends. */
	public interface CancelableCallback {
		void onFinish();
	}

	private final List<i> markers = new ArrayList<i>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float zoom = 2f;
	private int mapType = 1;
	private boolean myLocationEnabled;

	GoogleMap() {
	}

	public i addMarker(MarkerOptions options) {
		i marker = new i(options, markers);
		markers.add(marker);
		return marker;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public int getMapType() {
		return mapType;
	}

	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		update.applyTo(this);
		if (callback != null) {
			callback.onFinish();
		}
	}

	/** Move the camera. */
	public void a(CameraUpdate update) {
		update.applyTo(this);
	}

	/** Animate the camera. */
	public void b(CameraUpdate update) {
		update.applyTo(this);
	}

	/** Show or hide the my-location layer. */
	public void a(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** Remove every marker. */
	public void b() {
		markers.clear();
	}

	/** The UI settings. */
	public UiSettings c() {
		return uiSettings;
	}

	public List<i> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<i>(markers));
	}

	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	public float getZoom() {
		return zoom;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	void setCameraTarget(LatLng target) {
		cameraTarget = target;
	}

	void setZoom(float zoom) {
		this.zoom = zoom;
	}
}
