/*
 * Shows and saves the app's settings. initViews splits pipe-separated string resources into the
 * row labels and the value lists and copies the current selections from the application object. It
 * then hands this activity to OptionsAdapter and OptionsItemClickListener, which work with its
 * selection fields. savePreferences writes the selections back to the application object and to
 * shared preferences. A back press restarts location tracking when locationTrackingOn is set.
 */
package com.prideto.prideto;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

/**
 * 
 * Options view.
 *
 */

public class Options extends BaseFragmentActivity
{
    private ListView listView;
    private TextView realtimeWarning;
    Typeface typeface;
    
    String[] optionRows;
    String[] intervalValues;
    String[] defaultViewValues;
    String[] mapViewValues;
    String[] unitValues;
    
    boolean locationTrackingOn;
    
    /**
     * Indexes into the matching value arrays, seeded from the application object by initViews.
     */
    int selectedIntervalId = 0;
    int selectedDefaultViewId = 0;
    int selectedMapViewId = 0;
    int selectedUnitId = 0;
    
    OptionsAdapter optionsAdapter;
    
    private void initViews()
    {
        typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");
        
        TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
        navigationTitle.setTypeface(typeface);
        
        listView = (ListView) findViewById(R.id.listView);
        
        realtimeWarning = (TextView) findViewById(R.id.realtime_warning);
        realtimeWarning.setTypeface(typeface);
        
        // The pipe is escaped because split takes a regular expression, where a bare | matches the
        // empty string and would split between every character; "a|b|c" gives three entries.
        optionRows = getString(R.string.options_rows).split("\\|");
        intervalValues = getString(R.string.location_update_interval_values).split("\\|");
        defaultViewValues = getString(R.string.defaul_view_values).split("\\|");
        mapViewValues = getString(R.string.map_view_values).split("\\|");
        unitValues = getString(R.string.unit_values).split("\\|");
        
        selectedIntervalId = ((Prideto) getApplication()).intervalId;
        selectedDefaultViewId = ((Prideto) getApplication()).defaultViewId;
        selectedMapViewId = ((Prideto) getApplication()).mapViewId;
        selectedUnitId = ((Prideto) getApplication()).unitId;
        
        updateWarningVisibility();
        
        listView.setOnItemClickListener(new OptionsItemClickListener(this));
        
        optionsAdapter = new OptionsAdapter(this, this);
        listView.setAdapter(optionsAdapter);
    }
    
    // update real time tracking notice
    final void updateWarningVisibility()
    {
        // Only the last interval value shows the warning: with five values, index 4 does.
        if (selectedIntervalId == intervalValues.length - 1)
        {
            realtimeWarning.setVisibility(View.VISIBLE);
        }
        else
        {
            realtimeWarning.setVisibility(View.GONE);
        }
    }
    
    // save selected options to preferences
    final void savePreferences()
    {
        SharedPreferences settings = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        ((Prideto) getApplication()).intervalId = selectedIntervalId;
        ((Prideto) getApplication()).defaultViewId = selectedDefaultViewId;
        ((Prideto) getApplication()).mapViewId = selectedMapViewId;
        ((Prideto) getApplication()).unitId = selectedUnitId;
        
        // The application object is updated first, so the in-memory settings change even if commit
        // fails; commit writes synchronously and returns whether it succeeded.
        editor.putInt("selectedIntervalId", selectedIntervalId);
        editor.putInt("selectedDefaultViewId", selectedDefaultViewId);
        editor.putInt("selectedMapViewId", selectedMapViewId);
        editor.putInt("selectedUnitId", selectedUnitId);
        
        // Unit 0 stores 0.621371 as "distanceFactor" and any other unit stores 1.0.
        if (selectedUnitId == 0)
        {
            editor.putFloat("distanceFactor", 0.621371f);
        }
        else
        {
            editor.putFloat("distanceFactor", 1.0f);
        }
        
        editor.commit();
    }
    
    @Override
    public void onBackPressed()
    {
        if(locationTrackingOn)
        {
            // The running alarm and listener are stopped first, so restartLocationTracking starts
            // with none of them left running.
            LocationLibrary.stopAlarmAndListener(this);
            ((Prideto)getApplication()).restartLocationTracking();
        }

        // Called last, so tracking is restarted before the default back handling runs.
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.options);
        
        initViews();
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
    
}
