// Stand-in for the Little Fluffy Location Library's LocationInfo (not available here): the location fix that
// LocationLibrary broadcasts; c = latitude, d = longitude (degrees).
package com.littlefluffytoys.littlefluffylocationlibrary;

import java.io.Serializable;

public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Latitude. */
	public float c;
	/** Longitude. */
	public float d;

	public LocationInfo(float latitude, float longitude) {
		this.c = latitude;
		this.d = longitude;
	}
}
