/*
 * Hosts one picker screen, chosen by the intent's "viewType" extra: 1 shows teams, 2 shows
 * contacts and 3 shows a map for places. The chosen fragment is flagged for picking before it is
 * placed in content_frame. A location pick comes back through setResultLocation, which hands the
 * caller the coordinates and closes the activity.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.analytics.tracking.android.EasyTracker;

public class AnyActivity extends BaseFragmentActivity {
    
	/**
	 * The extra defaults to 0, and any value other than 1, 2 or 3 leaves the content frame empty.
	 */
	private int viewType = 0;

	public void setResultLocation(double latitude, double longitude) {
		// The caller reads the doubles from "selectedLocationLat" and "selectedLocationLng";
		// finish right after delivers the RESULT_OK to it.
		Intent returnIntent = new Intent();
		returnIntent.putExtra("selectedLocationLat",latitude);
		returnIntent.putExtra("selectedLocationLng",longitude);
		this.setResult(RESULT_OK , returnIntent);
		
		finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the platform rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.any_activity);
		
		Intent intent = getIntent();
		
		viewType = intent.getIntExtra("viewType",0);
		
		switch(viewType){
		case 1: //get a group
            TeamsFragment teamsFragment = new TeamsFragment();
            // The flag is set before the commit so the fragment sees it once it is created.
            teamsFragment.pickMode = true;
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, teamsFragment).commit();
			break;
		case 2: //get a contact
            ContactsFragment contactsFragment = new ContactsFragment();
            contactsFragment.pickMode = true;
            // Device contacts are used only if the caller passes "phoneContacts" as true.
            contactsFragment.useDeviceContacts = intent.getBooleanExtra("phoneContacts", false);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, contactsFragment).commit();
			break;
		case 3: //get a location
			
	        TaskMapFragment mapFragment = new TaskMapFragment();
	        mapFragment.placesMode = true;
	        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mapFragment).commit();
			
			break;		
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    Prideto appState = ((Prideto)this.getApplication());
	    // Registers with the application as the current activity on every resume.
	    appState.setCurrentActivity(this);	
	    
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop, so analytics sees when the screen is visible.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
}
