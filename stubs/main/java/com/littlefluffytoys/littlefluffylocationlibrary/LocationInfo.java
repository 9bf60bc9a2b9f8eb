// Stand-in for the Little Fluffy Location Library's LocationInfo (not available here): the location fix that
// LocationLibrary broadcasts, in degrees.
package com.littlefluffytoys.littlefluffylocationlibrary;

import java.io.Serializable;

public class LocationInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public float lastLat;
	public float lastLong;

	public LocationInfo(float latitude, float longitude) {
		this.lastLat = latitude;
		this.lastLong = longitude;
	}
}
