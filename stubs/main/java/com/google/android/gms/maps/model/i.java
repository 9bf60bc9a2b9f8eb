// Stand-in for Google Maps' Marker (obfuscated name i; not available here): a marker on a GoogleMap stand-in, with
// readable getters so a run can see what the map would show. d() shows its info window, which closes the info
// window of the other markers of the same map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class i {

	private final List<i> mapMarkers;
	private final LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private final String snippet;
	private boolean infoWindowShown;

	/** A marker made from the options; mapMarkers is the marker list of its map. */
	public i(MarkerOptions options, List<i> mapMarkers) {
		this.mapMarkers = mapMarkers;
		this.position = options.getPosition();
		this.icon = options.getIcon();
		this.title = options.getTitle();
		this.snippet = options.getSnippet();
	}

	/** Shows the info window (title and snippet) of this marker. */
	public void d() {
		for (i other : mapMarkers) {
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
