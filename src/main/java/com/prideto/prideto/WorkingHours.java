/*
 * Lets the user pick working days and a start and end time, saves them to shared preferences, and
 * restarts location tracking. initViews loads "startTime", "endTime" and "workingDays" into the
 * time views and selectedDays. selectedDays is a list of per-day flags shared with
 * WorkingHoursAdapter and the day toggle listener. Tapping a time opens showTimePicker, and
 * saveHours writes everything back and closes the screen.
 */
package com.prideto.prideto;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.littlefluffytoys.littlefluffylocationlibrary.LocationLibrary;

import java.util.ArrayList;

public class WorkingHours extends BaseFragmentActivity {
	
	String[] days;
	Typeface typeface;
	TextView startTimeView, endTimeView;
	/**
	 * One flag string per day, in list order; "1" marks a working day.
	 */
	ArrayList<String> selectedDays = new ArrayList<String>();
	
	// views
	private ListView daysList;
	WorkingHoursAdapter daysAdapter;
	
	
	
	// 1 = start time clicked, anything else = end time
	void showTimePicker(int whichTimeClicked) {
		
		// Times are parsed as "HH:mm" text from characters 0-2 and 3-5, so "08:30" gives 8 and 30;
		// the defaults "00:00" and "23:59" follow this format.
		int hours, minutes;
		
		if(whichTimeClicked==1){
			
			hours = Integer.parseInt(startTimeView.getText().toString().substring(0,2));
			minutes = Integer.parseInt(startTimeView.getText().toString().substring(3,5));
			
		} else{
			
			hours = Integer.parseInt(endTimeView.getText().toString().substring(0,2));
			minutes = Integer.parseInt(endTimeView.getText().toString().substring(3,5));
			
		}
		
		// The final true opens the picker in 24-hour mode, and TimeSetListener is told which time
		// was clicked.
		TimePickerDialog tpd = new TimePickerDialog(this,
				new TimeSetListener(this, whichTimeClicked), hours, minutes, true);
		tpd.setTitle("Select Time");
		tpd.show();

	}
	
	
	
	
	
	private void initViews(){
		
		typeface = Typeface.createFromAsset(getAssets(),"fonts/OpenSans.ttf");
		
		TextView title = (TextView)findViewById(R.id.navigation_title);
		title.setTypeface(typeface);
		
		title = (TextView)findViewById(R.id.hours);
		title.setTypeface(typeface);
		
		daysList = (ListView)findViewById(R.id.listView);
		
		startTimeView = (TextView)findViewById(R.id.start_time);
		endTimeView = (TextView)findViewById(R.id.end_time);
		startTimeView.setTypeface(typeface);
		endTimeView.setTypeface(typeface);
		
		startTimeView.setOnClickListener(new StartTimeClickListener(this));
		endTimeView.setOnClickListener(new EndTimeClickListener(this));
		
		// The day names come from one string resource split on "|".
		days = getString(R.string.days).split("\\|");
		
		SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		startTimeView.setText(prefs.getString("startTime", "00:00"));
		endTimeView.setText(prefs.getString("endTime", "23:59"));
		
		String savedDays = prefs.getString("workingDays","");
		
		// With nothing saved, all seven days start as working ("1"); otherwise each saved
		// comma-separated flag is added in order.
		if(savedDays.length()==0){
			for(int i=0; i<7; i++){
				selectedDays.add("1");
			}	
		} else{
			String[] savedFlags = savedDays.split(",");
			for(int i=0; i<savedFlags.length; i++){
				selectedDays.add(savedFlags[i]);
			}
		}
		
		
		daysList.setOnItemClickListener(new DayToggleItemClickListener(this));
		
		daysAdapter = new WorkingHoursAdapter(this, this);
		
		daysList.setAdapter(daysAdapter);
		
		ImageButton save = (ImageButton)findViewById(R.id.save);
		save.setOnClickListener(new SaveHoursClickListener(this));
		
		
		
		
	}
	
	/**
	 * Joins the flags with commas and drops the last comma, so ["1","0","1"] is stored as "1,0,1".
	 * The times are saved as they are displayed. commit writes synchronously, so the values are
	 * stored before the location library is stopped and tracking is restarted.
	 */
	final void saveHours(){
		
		SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		StringBuilder sb = new StringBuilder();
		
		for(int i=0; i<selectedDays.size(); i++){
			sb.append(selectedDays.get(i)).append(",");
		}
		
		String workingDays = sb.toString();
		workingDays = workingDays.substring(0, workingDays.length()-1);
		
		editor.putString("workingDays", workingDays);
		editor.putString("startTime", startTimeView.getText().toString());
		editor.putString("endTime", endTimeView.getText().toString());
		editor.commit();
		
		LocationLibrary.stopAlarmAndListener(this);
		
		((Prideto)getApplication()).restartLocationTracking();
		
		finish();
		
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.working_hours);
		
		initViews();
		
	}
	
	
	
	/**
	 * Analytics start here is paired with the stop in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}
	
	@Override
	protected void onStop() {
		com.google.analytics.tracking.android.EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}

}
