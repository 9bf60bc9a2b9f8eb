/*
 * Base for sliding-menu activities: it places a LeftMenuFragment in the layout behind the content
 * and sets how the menu looks and slides. On resume it records "onSight" as true in the app's
 * shared preferences and registers itself as the current activity; on pause it records false.
 */
package com.prideto.prideto;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
	
	protected LeftMenuFragment menuFragment;
	
	private void saveOnSight(boolean onSight) {
        // Uses the preferences file named after the app_name string; commit writes synchronously
        // before returning.
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("onSight", onSight);
        editor.commit();
		
	}
	
	public boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    
        super.onCreate(savedInstanceState);    
         
        // layout shown behind the sliding menu
        setBehindContentView(R.layout.menu_frame);
        // The menu fragment goes into menu_frame, which exists only after setBehindContentView has
        // run above.
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        menuFragment = new LeftMenuFragment();
        t.add(R.id.menu_frame, menuFragment);
        t.commit();

        SlidingMenu sm = getSlidingMenu();

        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        // With TOUCHMODE_NONE, swipes over the content never open the menu, so it opens only when
        // asked from code.
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	}
	
	@Override
	protected void onPause() {
		// Cleared before super.onPause so the flag is false as soon as the activity leaves the
		// foreground.
		saveOnSight(false);

		super.onPause();
		
		
	}
		
	@Override
	protected void onResume() {
		// Set before super.onResume, unlike the pause order.
		saveOnSight(true);
	    Prideto appState = ((Prideto)this.getApplication());
	    appState.setCurrentActivity(this);	
		super.onResume();
	}
}
