/*
 * Binds rows of the task list to the list shared with TaskListFragment. Each row shows the title,
 * how long ago the task was made, the address and the distance, scaled by a stored factor and
 * followed by a kilometre or mile label. Tasks assigned to the user get a dot and a wider title
 * indent. In segments 1 and 3, tasks past their end date or flagged overdue get the out-of-time
 * color. Each bind gives the row's delete button a listener carrying that task and position, which
 * leads to the fragment's confirmDelete.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideto.prideto.response.Task;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TaskAdapter extends BaseAdapter {

	/**
	 * Mirrors the fragment's segment; loadTasks copies it here before each reload, and it decides
	 * whether overdue coloring applies.
	 */
	public int segment;

	TaskListFragment fragment;
	Typeface typeface;
	/**
	 * The same list object the fragment and TaskListCallback fill in place, so
	 * notifyDataSetChanged is enough to redraw.
	 */
	ArrayList<Task> tasks;

	private Activity activity;
	String datePattern = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Parses task.endDate strings in the form year-month-day hour:minute:second.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat(datePattern);
	private DateUtils dateFormatter = new DateUtils();
	private static LayoutInflater inflater = null;
	/**
	 * Captured once at construction, so deadlines are compared with the time the adapter was
	 * built, not the time a row is drawn.
	 */
	private Date now = new Date();
	/**
	 * Holder of the row bound most recently; getView reassigns it on each call.
	 */
	private TaskRowHolder holder;
	private float distanceFactor;
	private String unitSuffix;

	public TaskAdapter(Activity activity, ArrayList<Task> tasks, int segment, TaskListFragment fragment) {
		this.fragment = fragment;
		this.activity = activity;
		this.tasks = tasks;
		this.segment = segment;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Typeface type = Typeface.createFromAsset(activity.getAssets(),
				"fonts/OpenSans.ttf");
		typeface = type;
		SharedPreferences sp = activity.getSharedPreferences(activity.getString(R.string.app_name), Activity.MODE_PRIVATE);
		
		// Defaults to 1 when nothing is stored. Exactly 1 selects the kilometres label and any
		// other value the miles label; e.g. a factor of 0.5 shows a 10 km task as 5.00 with the
		// miles label.
		distanceFactor = sp.getFloat("distanceFactor", 1);
		
		if(distanceFactor == 1){
			unitSuffix = " "+activity.getString(R.string.Kilometers);
		}
		else {
			unitSuffix = " "+activity.getString(R.string.Miles);
		}
			

	}
	
	/**
	 * Converts density-independent pixels to pixels for this screen, truncating to int; at density
	 * 2.0, 35dp gives 70px.
	 */
	private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);       
        return px;
    }

	public int getCount() {
		return tasks.size();
	}

	public Object getItem(int position) {
		return tasks.get(position);
	}

	/**
	 * The id is just the position, so ids move when the list changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A fresh row is inflated and its views looked up once, then the holder is kept in the tag
		// so recycled rows skip findViewById.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.task_row, null);
			holder = new TaskRowHolder(this);

			holder.background = (TextView) vi.findViewById(R.id.tv_as_background);
			holder.title = (TextView) vi.findViewById(R.id.title);
			holder.date = (TextView) vi.findViewById(R.id.date);
			holder.address = (TextView) vi.findViewById(R.id.address);
			holder.distance = (TextView) vi.findViewById(R.id.mesafe);
			holder.icon = (ImageView) vi.findViewById(R.id.blue_dot);
			
			holder.actionButton = (Button) vi.findViewById(R.id.delete);

			holder.title.setTypeface(typeface);
			vi.setTag(holder);
		} else {
			holder = (TaskRowHolder) vi.getTag();
		}

		Task task = tasks.get(position);
		holder.title.setText(task.title);
		holder.date.setText(dateFormatter.timeAgo(task.date, activity));
		holder.address.setText(task.address);
		// With distance 3.456 and factor 1 this shows "3.46" plus the kilometres label;
		// String.format uses the default locale, so the decimal separator can be a comma.
		holder.distance.setText(String.format("%.2f", task.distance * distanceFactor)+unitSuffix);
		
		
		MarginLayoutParams params = (MarginLayoutParams) holder.title.getLayoutParams();
		// Tasks assigned to the current user show the dot and shift the title to 35dp; others use 15dp.
		if(task.assignedToMe){
			holder.icon.setVisibility(View.VISIBLE);
			params.leftMargin = dpToPx(35);
		}
		else{
			holder.icon.setVisibility(View.GONE);
			params.leftMargin = dpToPx(15);
		}
		
		holder.title.setLayoutParams(params);

		
		// Reset on every bind because rows are recycled; otherwise a row once marked overdue would
		// keep the color for a different task.
		holder.background.setBackgroundResource(R.color.main_bgcolor);
		if (segment == 1 || segment == 3) {
			// An end date that fails to parse is printed and skipped, leaving the normal
			// background; the overdue flag below can still set the color.
			if (task.endDate != null) {
				Date deadline = null;
				try {
					deadline = dateFormat.parse(task.endDate);
					if (now.after(deadline)) {
						holder.background.setBackgroundResource(R.color.out_of_time);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if(task.overdue){
				holder.background.setBackgroundResource(R.color.out_of_time);
			}
		} 
		// A new listener on each bind, so a recycled row's button refers to the task now at this
		// position.
		holder.actionButton.setOnClickListener(new TaskDeleteClickListener(this, task, position));

		return vi;
	}

}
