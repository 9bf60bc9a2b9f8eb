// Stand-in for Google Maps' UiSettings (not available here). The app only switches two of the map's on-screen
// controls through the obfuscated a(boolean) and b(boolean); which controls they are is not visible from the
// code, so the stand-in keeps them as flags A and B (both on at first) with getters.
package com.google.android.gms.maps;

public final class UiSettings {

	private boolean aEnabled = true;
	private boolean bEnabled = true;

	UiSettings() {
	}

	public void a(boolean enabled) {
		aEnabled = enabled;
	}

	public void b(boolean enabled) {
		bEnabled = enabled;
	}

	public boolean isAEnabled() {
		return aEnabled;
	}

	public boolean isBEnabled() {
		return bEnabled;
	}
}
