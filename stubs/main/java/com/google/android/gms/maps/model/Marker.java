// Stand-in for Google Maps' Marker (not available here): a marker on a GoogleMap stand-in, with getters so a run can
// see what the map would show. showInfoWindow() closes the info window of the other markers of the same map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> mapMarkers;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final String snippet;
	private boolean infoWindowShown;

	/** A marker made from the options; mapMarkers is the marker list of its map. */
	public Marker(MarkerOptions options, List<Marker> mapMarkers) {
		this.mapMarkers = mapMarkers;
		this.position = options.getPosition();
		this.icon = options.getIcon();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
	}

	/** Shows the info window (title and snippet) of this marker. */
	public void showInfoWindow() {
		for (Marker other : mapMarkers) {
			other.infoWindowShown = false;
		}
		infoWindowShown = true;
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}
}
