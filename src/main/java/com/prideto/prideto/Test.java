/*
 * Activity that removes the window title and shows the test layout, with no other behaviour.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class Test extends Activity {

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test);		
	}

}
