// Stand-in for Google Play services' Geofence and its Builder (not available here): request id, transition types
// (1 = enter), circle (latitude, longitude, radius in metres) and expiry (ms, -1 = never). Instances come from the
// Builder and from LocationClient.getTriggeringGeofences(Intent).
package com.google.android.gms.location;

public interface Geofence {

	int GEOFENCE_TRANSITION_ENTER = 1;
	long NEVER_EXPIRE = -1L;

	/** The id given to the fence by the app. */
	String getRequestId();

	class Builder {

		private String requestId;
		private int transitionTypes;
		private double latitude;
		private double longitude;
		private float radius;
		private long expirationDuration = NEVER_EXPIRE;

		public Builder setRequestId(String requestId) {
			this.requestId = requestId;
			return this;
		}

		public Builder setTransitionTypes(int transitionTypes) {
			this.transitionTypes = transitionTypes;
			return this;
		}

		public Builder setCircularRegion(double latitude, double longitude, float radius) {
			this.latitude = latitude;
			this.longitude = longitude;
			this.radius = radius;
			return this;
		}

		public Builder setExpirationDuration(long expirationDuration) {
			this.expirationDuration = expirationDuration;
			return this;
		}

		public Geofence build() {
			return new Fence(requestId, transitionTypes, latitude, longitude, radius, expirationDuration);
		}

		/** The geofence built by Builder, read by the stand-in LocationClient. */
		static final class Fence implements Geofence {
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
			public String getRequestId() {
				return requestId;
			}

			@Override
			public String toString() {
				return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius + "]";
			}
		}
	}
}
