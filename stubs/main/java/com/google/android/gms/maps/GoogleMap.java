// Stand-in for Google Maps' GoogleMap (not available here: it needs the Play services map renderer). It draws
// nothing; it keeps what the map would show (markers, camera target and zoom, map type, my-location layer and
// UI flags) so a run can read it. Camera animations finish at once.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_HYBRID = 4;

	/** Called when a camera animation ends. */
	public interface CancelableCallback {
		void onFinish();
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float zoom = 2f;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;

	GoogleMap() {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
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

	public void moveCamera(CameraUpdate update) {
		update.applyTo(this);
	}

	public void animateCamera(CameraUpdate update) {
		update.applyTo(this);
	}

	/** Show or hide the my-location layer. */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	/** Remove every marker. */
	public void clear() {
		markers.clear();
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(new ArrayList<Marker>(markers));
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
