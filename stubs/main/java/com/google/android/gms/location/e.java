// Stand-in for Google Play services' geofence builder (obfuscated name e; not available here): request id,
// transition types (1 = enter), circle (latitude, longitude, radius in metres) and expiry (ms, -1 = never).
package com.google.android.gms.location;

public class e {

	private String requestId;
	private int transitionTypes;
	private double latitude;
	private double longitude;
	private float radius;
	private long expirationDuration = -1L;

	public e a(String requestId) {
		this.requestId = requestId;
		return this;
	}

	public e a(int transitionTypes) {
		this.transitionTypes = transitionTypes;
		return this;
	}

	public e a(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		return this;
	}

	public e a(long expirationDuration) {
		this.expirationDuration = expirationDuration;
		return this;
	}

	public d a() {
		return new Fence(requestId, transitionTypes, latitude, longitude, radius, expirationDuration);
	}

	/** The geofence built by e, read by the stand-in client f. */
	static final class Fence implements d {
		final String requestId;
		final int transitionTypes;
		final double latitude;
		final double longitude;
		final float radius;
		final long expirationDuration;

		Fence(String requestId, int transitionTypes, double latitude, double longitude, float radius,
				long expirationDuration) {
			this.requestId = requestId;
			this.transitionTypes = transitionTypes;
			this.latitude = latitude;
			this.longitude = longitude;
			this.radius = radius;
			this.expirationDuration = expirationDuration;
		}

		@Override
		public String f() {
			return requestId;
		}

		@Override
		public String toString() {
			return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + "]";
		}
	}
}
