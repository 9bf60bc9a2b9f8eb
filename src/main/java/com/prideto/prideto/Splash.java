package com.prideto.prideto;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Launcher screen. Shows the splash layout while SplashThread waits and then opens Landing.
 */
public class Splash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);

		new SplashThread(this).start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// SplashThread only starts Landing, so the splash closes itself once it is hidden and Back
		// does not return to it.
		finish();
	}
}
