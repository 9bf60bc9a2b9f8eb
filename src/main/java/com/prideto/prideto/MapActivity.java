/*
 * Shows a map with pins for either a task or a user, both received as serialized intent extras.
 * setupMap reads the "mapType" extra, which defaults to 1. Type 1 loads the "task" extra and pins
 * the task and the signed-in user held by the application object, then centers on the task. Any
 * other value loads the "user" extra and pins only that user. The map style follows the
 * application's mapViewId, and the directions button gets its listener whether or not the map
 * fragment was found.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;

import com.prideto.prideto.response.Task;
import com.prideto.prideto.response.User;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * 
 * Show map.
 *
 */

public class MapActivity extends BaseFragmentActivity
{
    /**
     * Set only when setupMap finds the map fragment; focusCamera and addMarker use it without a
     * null check, so setupMap calls them only inside that branch.
     */
    private GoogleMap map;
    User user;
    Task task;
    /**
     * 1 selects the task view and every other value the user view, so only one of task and user is
     * read from the intent while the other stays null.
     */
    int mapType;
    
    /**
     * Jumps straight to zoom 15 on the location, then starts a one-step zoom-in and finally an
     * animated zoom to 15 over 2000 ms, so the camera settles at zoom 15 over the given point.
     */
    private void focusCamera(LatLng location)
    {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0f));
        map.animateCamera(CameraUpdateFactory.zoomIn());
        map.animateCamera(CameraUpdateFactory.zoomTo(15f), 2000, null);
    }
    
    /**
     * Type 1 uses the task pin and type 2 the user pin; any other type keeps the map's default
     * marker icon, and the title and snippet are what the marker's info window shows.
     */
    private void addMarker(LatLng location, String text, String snippet, int type)
    {
        MarkerOptions marker = new MarkerOptions();
        marker.position(location);
        marker.title(text);
        marker.snippet(snippet);
        
        switch (type)
        {
            case 1:
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_task));
                break;
                
            case 2:
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user));
                break;
        }
        map.addMarker(marker);
    }
    
    private void setupMap()
    {
        Intent intent = getIntent();
        // A missing extra falls back to 1, the task view, so a caller must send a "task" extra
        // unless it sets another type.
        mapType = intent.getIntExtra("mapType", 1);
        
        if(mapType == 1)
        {
            task = (Task) intent.getSerializableExtra("task");
        }
        else
        {
            user = (User) intent.getSerializableExtra("user");
        }
        
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null)
        {
            map = mapFragment.getMap();
            
            // 0 gives hybrid, 1 satellite and 2 normal; any other id leaves the map type as it
            // was.
            switch (((Prideto) getApplication()).mapViewId)
            {
                case 0:
                    map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                    
                case 1:
                    map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                    
                case 2:
                    map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
            }
            
            map.setMyLocationEnabled(true);
            map.getUiSettings().b(true);
            // This zoom starts before any marker exists; focusCamera later moves the camera to
            // zoom 15 on the chosen pin.
            map.animateCamera(CameraUpdateFactory.zoomTo(17));
            map.getUiSettings().a(false);
            map.getUiSettings().b(false);
            
            if(mapType == 1)
            {
                LatLng taskLocation = new LatLng(task.latitude, task.longitude);
                
                addMarker(taskLocation, task.title, task.address, 1);
                
                // The second pin is the signed-in user from the application object, not an intent
                // extra, so it uses that user's stored latitude and longitude.
                User myUser = ((Prideto)getApplication()).user;
                LatLng myLocation = new LatLng(myUser.latitude, myUser.longitude);
                addMarker(myLocation, myUser.name, myUser.description, 2);
                
                focusCamera(taskLocation);
            }
            else
            {
                LatLng location = new LatLng(user.latitude, user.longitude);
                addMarker(location, user.name, user.description, 2);
                
                focusCamera(location);
            }
        }
        
       // Wired outside the map branch, so the button gets its listener even when no map fragment
       // was found; the listener receives this activity.
       Button toolbarDirections = (Button) findViewById(R.id.getDirections);
       toolbarDirections.setOnClickListener(new DirectionsClickListener(this));
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.map_activity);
        
        setupMap();
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
		// Analytics tracking starts after super.onStart and stops before super.onStop, so it
		// brackets the period the activity is visible.
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
    
}
