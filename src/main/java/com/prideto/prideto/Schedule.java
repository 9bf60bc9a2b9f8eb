package com.prideto.prideto;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Picks the start and end of a task for NewTask (request 103). Both fields hold
 * "dd MMM yyyy HH:mm"; each opens CaldroidView, and ScheduleDoneClickListener returns them.
 */
public class Schedule extends BaseFragmentActivity {

	DateUtils formatter = new DateUtils();
	TextView startDateView, endDateView;
	/**
	 * 1 while the start field is being picked, 2 for the end field.
	 */
	int whichDate = 1;

	/**
	 * Opens the calendar on the field's current date and time. The answer arrives in
	 * onActivityResult and goes to the field chosen by whichDate.
	 */
	void openCalendar(TextView dateView) {
		String text = dateView.getText().toString();
		Intent intent = new Intent(this, CaldroidView.class);
		intent.putExtra("whichWay", whichDate);
		intent.putExtra("selectedDate", formatter.reformatDate(text, "dd MMM yyyy HH:mm", "yyyyMMdd"));
		intent.putExtra("selectedTime", formatter.reformatDate(text, "dd MMM yyyy HH:mm", "H:mm"));
		startActivityForResult(intent, whichDate);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// CaldroidView returns selectedDate as yyyyMMdd and selectedTime as HHmm.
			String picked = formatter.reformatDate(data.getStringExtra("selectedDate") + data.getStringExtra("selectedTime"),
					"yyyyMMddHHmm", "dd MMM yyyy HH:mm");
			if (whichDate == 1) {
				startDateView.setText(picked);
			} else {
				endDateView.setText(picked);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.schedule);

		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");
		((TextView) findViewById(R.id.navigation_title)).setTypeface(typeface);

		// Starts now and ends an hour later until the user picks other times.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
		long now = new Date().getTime();
		startDateView = (TextView) findViewById(R.id.start_date);
		endDateView = (TextView) findViewById(R.id.end_date);
		startDateView.setTypeface(typeface);
		endDateView.setTypeface(typeface);
		startDateView.setText(sdf.format(new Date(now)));
		endDateView.setText(sdf.format(new Date(now + 60 * 60 * 1000)));
		startDateView.setOnClickListener(new ScheduleStartClickListener(this));
		endDateView.setOnClickListener(new ScheduleEndClickListener(this));

		ImageButton doneButton = (ImageButton) findViewById(R.id.ok_button);
		doneButton.setOnClickListener(new ScheduleDoneClickListener(this));
	}
}
