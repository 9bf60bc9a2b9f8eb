/*
 * Date and time picker screen: a Caldroid month calendar opens on the current month with the
 * passed "selectedDate" highlighted, beside a 24-hour TimePicker set from "selectedTime". The
 * "whichWay" extra picks the Starts or Ends subtitle. Taps on days go to CalendarDateListener,
 * which gets the yyyyMMdd format, and the OK button goes to ConfirmTimeClickListener; both get
 * this activity.
 */
package com.prideto.prideto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.analytics.tracking.android.EasyTracker;
import com.roomorama.caldroid.CaldroidFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CaldroidView extends BaseFragmentActivity {
	private int whichWay=1;
	private String selectedTime;
	TimePicker timePicker;
	CaldroidFragment caldroidFragment;
	DateUtils dateChecker ;
	String selectedDate;
	String currentDateTime;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Day strings used by this screen are yyyyMMdd, as in the setSelectedDateStrings call
		// below.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_calendar);
		// Captured once at creation to the minute, so it doesn't move while the screen stays open.
		currentDateTime = new SimpleDateFormat("yyyyMMddHHmm").format(new Date());
		
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		
		
		// Setup caldroid fragment
		caldroidFragment = new CaldroidFragment();

		// Setup arguments
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0, so January (0) is passed as month 1.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);

		caldroidFragment.setArguments(args);

		FragmentTransaction t;
		
		final Intent intent = getIntent();
 		TextView subtitle = (TextView) findViewById(R.id.navigation_subtitle);

		// The default 1 means start; any other value shows the Ends subtitle.
		whichWay = intent.getIntExtra("whichWay", 1);
		if (whichWay == 1)
			subtitle.setText(R.string.Starts);
		else
			subtitle.setText(R.string.Ends);
		
		selectedDate = intent.getStringExtra("selectedDate");
		selectedTime = intent.getStringExtra("selectedTime");

		// Expects "H:mm"; for example "09:30" sets hour 9 and minute 30. A missing extra or a
		// string with no colon throws here.
		String split[] = selectedTime.split(":");
		int hours = Integer.parseInt(split[0]);
		int minutes = Integer.parseInt(split[1]);
		timePicker.setCurrentHour(hours);
		timePicker.setCurrentMinute(minutes);
		timePicker.setIs24HourView(true);
		
		try {
			// The same date as both start and end highlights a single day; a bad string is only
			// printed.
			caldroidFragment.setSelectedDateStrings(selectedDate, selectedDate, "yyyyMMdd");
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Attach to the activity
		t = getSupportFragmentManager().beginTransaction();
		t.add(R.id.calendar, caldroidFragment);
		t.commit();
		
		// Setup listener
		final CalendarDateListener listener = new CalendarDateListener(this,sdf); 
		caldroidFragment.setCaldroidListener(listener);
		ImageButton ok_button = (ImageButton) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new ConfirmTimeClickListener(this));
	}


	
		
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}

	@Override
	protected void onStop() {
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}

}
