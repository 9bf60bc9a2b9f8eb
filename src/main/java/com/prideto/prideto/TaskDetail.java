/*
 * Shows one task with its title, address, schedule, completion timing, a map of the task and its
 * users, and a row per user, and lets the signed-in user accept, reject, assign, go en route or
 * finish it. initViews reads settings and binds views. It then either fetches the task from the
 * "push_taskId" extra through loadTask, or takes a serialized Task from the "task" extra and calls
 * populateTask at once. populateTask starts the owner-profile and comment requests, fills the
 * views, and builds user rows through addUserRow. Clicks arrive in onClick and lead to updateTask,
 * takeOnTask, the reject dialog or other screens; results go back to the caller through
 * finishWithResult or onBackPressed.
 */
package com.prideto.prideto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.loopj.android.http.RequestParams;
import com.prideto.prideto.response.Task;
import com.prideto.prideto.response.User;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class TaskDetail extends BaseFragmentActivity implements View.OnClickListener{

	/**
	 * Task being shown; populateTask and every request builder read it, so it has to be set before
	 * any of them runs.
	 */
	Task task;
	private TextView titleView, dateView, scheduleDateView, addressView, arrivedInView, completedInView, totalTimeView;
	private Button acceptButton, rejectButton, assignButton, enrouteButton;
	private ApiRequest currentRequest;
	private ImageButton messagesButton;
	LinearLayout actionButtons1, actionButtons2;
	ProgressBar spinner;
	private Typeface typeface;
	private GoogleMap map;
	private User sessionUser;
	/**
	 * Sent back to the caller by onBackPressed as the "refreshMe" extra.
	 */
	boolean refreshMe;
	
	/**
	 * isCompleted is set by populateTask when the status is "completed" and switches user rows to
	 * per-event rows; doneState is set by showDoneState and makes the en-route button send
	 * "completed" instead of "enroute".
	 */
	private boolean isCompleted, doneState;
	/**
	 * distanceFactor multiplies every user's distance; distanceUnit is the label chosen from it in
	 * initViews.
	 */
	private float distanceFactor;
	private String distanceUnit;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;
	
	private DateUtils timeFormatter = new DateUtils();
	
	/**
	 * Builds one user row and appends it to containerLayout. status chooses the subtitle: 0 is the
	 * list row with distance and current state, 1 to 4 are the rejected, en route, arrived and
	 * completed event rows, and any other value leaves it empty. Rows 3 and 4 also write the
	 * shared arrived-in, completed-in and total-time views, so when several users have those
	 * events, the last row added decides what they show.
	 */
	private void addUserRow(LinearLayout containerLayout, User user, int status) {
		String description;
		
		int textColor=this.getResources().getColor(R.color.location_color);
		
		switch (status) {
		case 0: // table listing
			if(user.status.equalsIgnoreCase("rejected")){
				
				// Example: a distance of 2 with factor 1 gives "2.00" followed by the kilometers
				// label, then the rejected text and how long ago the rejection was.
				double userDistance=user.distance*distanceFactor;
				description=String.format("%.2f", userDistance) + distanceUnit+" - "+getString(R.string.rejected)+" - "+timeFormatter.timeAgo(user.rejectedAt, this);
				textColor=this.getResources().getColor(R.color.red);
				
			}else{
				if(user.status.equalsIgnoreCase("enroute")){
					description=String.format("%.2f", user.distance*distanceFactor)+distanceUnit+" - "+getString(R.string.enroute)+" - "+timeFormatter.timeAgo(user.enrouteAt, this);
				} else{
					if(user.status.equalsIgnoreCase("arrived")){
						description=String.format("%.2f", user.distance*distanceFactor)+distanceUnit+" - "+getString(R.string.arrived)+" - "+timeFormatter.timeAgo(user.arrivedAt, this);
					} else{
						description=String.format("%.2f", user.distance*distanceFactor)+distanceUnit;	
					}
				}
			}
			
			
			break;
			
		case 1: // "rejected at..." event
			textColor=this.getResources().getColor(R.color.red);
			description=getString(R.string.Rejected_at)+" - "+timeFormatter.reformatDate(user.rejectedAt, getString(R.string.default_datetime_format), getString(R.string.month_day_time));
			break;
			
		case 2: // "enroute at..." event
			description=getString(R.string.Enrouted_at)+" - "+timeFormatter.reformatDate(user.enrouteAt, getString(R.string.default_datetime_format), getString(R.string.month_day_time));
			break;
			
		case 3: // "arrived at..." event
			description=getString(R.string.Arrived_at)+" - "+timeFormatter.reformatDate(user.arrivedAt, getString(R.string.default_datetime_format), getString(R.string.month_day_time));
			int arrivedInTime;
			
			// With no en-route time, the arrival duration is measured from the task's own date
			// instead.
			if(user.enrouteAt==null){
				arrivedInTime=timeFormatter.minutesBetween(task.date, user.arrivedAt, this);
			}else{
				arrivedInTime=timeFormatter.minutesBetween(user.enrouteAt, user.arrivedAt, this);
			}
			arrivedInView.setText(timeFormatter.formatDuration(arrivedInTime));
			break;
			
		case 4: // "completed at..." event
			
			description=getString(R.string.Completed_at)+" - "+timeFormatter.reformatDate(user.completedAt, getString(R.string.default_datetime_format), getString(R.string.month_day_time));
			
			// With no arrival time, completed-in and total time are the same span, from the task's
			// date to completion.
			if(user.arrivedAt==null){
				int completedInWithoutArrivedTime=timeFormatter.minutesBetween(task.date, user.completedAt, this);
				completedInView.setText(timeFormatter.formatDuration(completedInWithoutArrivedTime));
				totalTimeView.setText(timeFormatter.formatDuration(completedInWithoutArrivedTime));
			}else{
				int totalTime, completedInTime=timeFormatter.minutesBetween(user.arrivedAt, user.completedAt, this);
				completedInView.setText(timeFormatter.formatDuration(completedInTime));
				// Completed-in always starts at arrival, while total time starts at the en-route
				// time when there is one and at the task's date otherwise.
				if(user.enrouteAt==null){
					totalTime=timeFormatter.minutesBetween(task.date, user.completedAt, this);
				}else{
					totalTime=timeFormatter.minutesBetween(user.enrouteAt, user.completedAt, this);
				}
				
				totalTimeView.setText(timeFormatter.formatDuration(totalTime));
			}
			
			break;

		default:
			description = "";
		}

		View userRow = View.inflate(this, R.layout.user_row, null);

		ImageView icon = (ImageView) userRow.findViewById(R.id.user_icon);
		
		imageLoader.displayImage(user.imageUrl, icon, displayOptions);

		TextView title = (TextView) userRow.findViewById(R.id.title);
		TextView subtitle = (TextView) userRow.findViewById(R.id.subtitle);

		title.setTypeface(typeface);
		subtitle.setTypeface(typeface);

		title.setText(user.name);
		subtitle.setText(description);
		subtitle.setTextColor(textColor);
		
		// Rejected users get the reason listener both on their list row (status 0, user status
		// "rejected") and on their rejection event row (status 1).
		if(status==1||user.status.equalsIgnoreCase("rejected")){
			userRow.setOnClickListener(new RejectReasonClickListener(this, user));
		}
		
		containerLayout.addView(userRow);
	}
	
	
	
	
	/**
	 * Jumps straight to the position at zoom 15, then queues a zoom-in and a two-second animation
	 * to zoom 15.
	 */
	private void moveMap(LatLng position){
		
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15.0F));
		map.animateCamera(CameraUpdateFactory.zoomIn());
		map.animateCamera(CameraUpdateFactory.zoomTo(15.0F), 2000, null);
		
	}
	
	
	/**
	 * type 1 gives the task pin and type 2 the user pin; any other type keeps the map's default
	 * marker icon.
	 */
	private void addMarker(LatLng position, String title, String snippet, int type){

		MarkerOptions marker = new MarkerOptions();

		marker.position(position);
		marker.title(title);
		marker.snippet(snippet);
		
		switch (type) {
		case 1:
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_task));
			break;

		case 2:
			marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user));
			break;

		}
		
		map.addMarker(marker);
		
	}
	
	
	
	/**
	 * Sends a change to the task. An empty employeeIds or status is left out of the parameters. A
	 * status of "rejected" switches to the decline route and adds the reason, the session user's
	 * id and the task id. For example, the Done button sends ("", "completed", ""), so only the
	 * session key and the status go out. Touches are blocked and the spinner is shown here, and
	 * TaskUpdateCallback receives the ids and status that were sent.
	 */
	void updateTask(String employeeIds, String status, String finalMessage){
		
		blockTouches();
		spinner.setVisibility(View.VISIBLE);
		
		String route = "https://api.tasks.example/task/update/" + task.id;
		
		RequestParams params = new RequestParams();
		params.put("session_key", sessionUser.sessionKey);
		if(employeeIds.length()>0)params.put("employees",employeeIds);
		if(status.length()>0){
			params.put("status",status);
			if(status.equalsIgnoreCase("rejected")){
				params.put("data",finalMessage);
				params.put("employee_id", sessionUser.id);
				params.put("task_id",task.id);
				route  = "https://api.tasks.example/task/decline";
			}
		}
		
		new ApiRequest(this, ApiAction.TASK_UPDATE, route, 30000, 2, params, new TaskUpdateCallback(this,employeeIds, status));
	}
	
	
	/**
	 * Returns RESULT_OK with both flags as extras and closes the screen; unlike onBackPressed, it
	 * does not pass refreshMe.
	 */
	void finishWithResult(boolean finishMeAndOpenLogin, boolean refreshGeofence){
		
		Intent result = new Intent();
		result.putExtra("finishMeAndOpenLogin",finishMeAndOpenLogin);
		result.putExtra("refreshGeofence",refreshGeofence);
		setResult(RESULT_OK, result);
		
		finish();
		
	}
	
	

	/**
	 * Requests the task by id and gives the reply to TaskOpenCallback; this method fills no views
	 * itself.
	 */
	private void loadTask(String taskId){
		
		spinner.setVisibility(View.VISIBLE);

		String _route = "https://api.tasks.example/task/get/" + taskId + "?session_key=" + sessionUser.sessionKey;

		currentRequest = new ApiRequest(this, ApiAction.TASK_GET, _route, 30000, 1, null, new TaskOpenCallback(this));
		

	}


	
	
	/**
	 * The image loader is initialised before any row can call displayImage, and sessionUser is
	 * read before loadTask or populateTask, since both put its session key in their routes.
	 */
	private void initViews() {
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnLoading(R.drawable.user_icon)
		.showImageForEmptyUri(R.drawable.empty)
		.showImageOnFail(R.drawable.user_icon)
		.cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
		
		SharedPreferences prefs = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
		
		// The default of 1 means that with no saved setting, distances are shown unscaled with the
		// kilometers label; any other saved factor shows the miles label.
		distanceFactor = prefs.getFloat("distanceFactor", 1);
		
		if(distanceFactor==1){
			distanceUnit=" "+getString(R.string.Kilometers);
		}else{
			distanceUnit=" "+getString(R.string.Miles);
		}
		
		spinner = (ProgressBar) findViewById(R.id.spinner);
		spinner.setVisibility(View.GONE);

		sessionUser = ((Prideto)getApplication()).user;

		TextView title = (TextView) findViewById(R.id.navigation_title);
		typeface = Typeface.createFromAsset(getAssets(), "fonts/OpenSans.ttf");
		title.setTypeface(typeface);

		titleView = (TextView) findViewById(R.id.title);
		dateView = (TextView) findViewById(R.id.date);
		arrivedInView = (TextView) findViewById(R.id.arrived_in);
		completedInView = (TextView) findViewById(R.id.completed_in);
		totalTimeView = (TextView) findViewById(R.id.total_time);
		addressView = (TextView) findViewById(R.id.address);
		scheduleDateView = (TextView) findViewById(R.id.schedule_date);
		
		scheduleDateView.setTypeface(typeface);
		titleView.setTypeface(typeface);
		dateView.setTypeface(typeface);
		arrivedInView.setTypeface(typeface);
		completedInView.setTypeface(typeface);
		totalTimeView.setTypeface(typeface);
		addressView.setTypeface(typeface);
		
		messagesButton = (ImageButton) findViewById(R.id.open_messages);
		messagesButton.setOnClickListener(this);

		actionButtons1 = (LinearLayout) findViewById(R.id.action_buttons1);
		actionButtons2 = (LinearLayout) findViewById(R.id.action_buttons2);
		assignButton = (Button) findViewById(R.id.assign);
		acceptButton = (Button) findViewById(R.id.accept);
		rejectButton = (Button) findViewById(R.id.reject);
		enrouteButton = (Button) findViewById(R.id.enroute);
		rejectButton.setTypeface(typeface);
		enrouteButton.setTypeface(typeface);
		assignButton.setTypeface(typeface);
		acceptButton.setTypeface(typeface);
		
		rejectButton.setOnClickListener(this);
		enrouteButton.setOnClickListener(this);
		
		SupportMapFragment fragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		
		// addMarker and moveMap use map without a check, so they rely on this fragment being
		// present in the layout.
		if(fragment!=null){
			
			map = fragment.getMap();
			
			// map type chosen in the app settings
			switch (((Prideto)getApplication()).mapViewId) {
			// Setting 0 gives hybrid, 1 satellite and 2 normal; any other value keeps the map's
			// default type.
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
			
			map.getUiSettings().b(true);
			map.animateCamera(CameraUpdateFactory.zoomTo(17.0f));
			
			map.getUiSettings().a(false);
			map.getUiSettings().b(false);
			
			
		}
		
		addressView.setOnClickListener(new TaskMapClickListener(this));
		
		Intent intent = getIntent();
		
		// A "push_taskId" extra takes precedence over a passed "task"; in that case only the id is
		// known, so the task has to be fetched first.
		if(intent.getStringExtra("push_taskId")!=null){
			loadTask(intent.getStringExtra("push_taskId"));
		}else{
			task = (Task) intent.getSerializableExtra("task");
			populateTask();
		}
		
		
	}
	
	
	/**
	 * Fills the screen from task. It starts the owner-profile and comment requests, places the
	 * task marker and camera, and sets title, address, date, contact and schedule. It then shows
	 * completion timing, chooses which buttons to show, and adds a marker and rows for each
	 * assigned user.
	 */
	final void populateTask(){
		if(task.status.equalsIgnoreCase("completed")){
			isCompleted=true;
		}
		
		loadUserProfile();
		
		loadComments();
		
		
		LatLng position = new LatLng(task.latitude, task.longitude);
		addMarker(position, task.title, task.address, 1);
		moveMap(position);
		
		titleView.setText(task.title);
		addressView.setText(task.address);
		dateView.setText(timeFormatter.reformatDate(task.date, getString(R.string.default_datetime_format), getString(R.string.month_day_time)));
		
		if(task.contact!=null){
			
			TextView contactTitle = (TextView) findViewById(R.id.contact);
			contactTitle.setVisibility(View.VISIBLE);
			TextView contactName = (TextView) findViewById(R.id.contact_name);
			contactName.setVisibility(View.VISIBLE);
			contactName.setText(task.contact.name);
			contactName.setOnClickListener(new TaskDetailEmptyClickListener(this));
		}

		// The schedule shows the start alone, "start - end" when there is also an end date, or the
		// Not_Scheduled text when there is no start date.
		if(task.startDate!=null){
			String startDate = timeFormatter.reformatDate(task.startDate, getString(R.string.default_datetime_format), getString(R.string.month_day_time));
			String startToEndDate;
			if(task.endDate!=null){
				String endDate = timeFormatter.reformatDate(task.endDate, getString(R.string.default_datetime_format), getString(R.string.month_day_time));
				startToEndDate = startDate+" - "+endDate;
			}else startToEndDate = startDate;
			scheduleDateView.setText(startToEndDate);
		}else{
			scheduleDateView.setText(R.string.Not_Scheduled);
		}
		
		
		LinearLayout completedLayout = (LinearLayout) findViewById(R.id.llCompleted_infos);
		TextView completedStatusView = (TextView) findViewById(R.id.completed);
		TextView completedDateView = (TextView) findViewById(R.id.completed_date);
		TextView completedLabelView = (TextView) findViewById(R.id.completed_message);
		
		completedStatusView.setTypeface(typeface);
		completedDateView.setTypeface(typeface);
		completedLabelView.setTypeface(typeface);
		
		if(isCompleted){
			completedLayout.setVisibility(View.VISIBLE);
			// A completed task with no start date still shows the completed block, but all three
			// of its inner views are hidden.
			if(task.startDate==null){
				completedStatusView.setVisibility(View.GONE);
				completedDateView.setVisibility(View.GONE);
				completedLabelView.setVisibility(View.GONE);
			}else{
				completedStatusView.setVisibility(View.VISIBLE);
				completedDateView.setVisibility(View.VISIBLE);
				completedDateView.setText(timeFormatter.reformatDate(task.completedAt, getString(R.string.default_datetime_format), getString(R.string.month_day_time)));
				completedLabelView.setVisibility(View.VISIBLE);
				
				if(task.endDate!=null){
					// A positive result is shown as late in red and a negative one as early in
					// green; zero keeps the On_time text in the default colour. Example: -15 gives
					// formatDuration(15) followed by the Early text.
					int earlyOrLate = timeFormatter.minutesBetween(task.endDate, task.completedAt, this);
					
					String earlyLateMessage = getString(R.string.On_time);
					
					if(earlyOrLate>0){
						completedLabelView.setTextColor(Color.RED);
						earlyLateMessage = getString(R.string.Late);
					}
					
					if(earlyOrLate<0){
						completedLabelView.setTextColor(Color.rgb(0, 153, 0));
						earlyLateMessage = getString(R.string.Early);
					}
					
					completedLabelView.setText(timeFormatter.formatDuration(Math.abs(earlyOrLate))+" "+earlyLateMessage);
					
				}else{
					completedLabelView.setText("");
				}
			}
			
			
		}
		
		// Role 1 never sees the assign button; for any other role it is wired to onClick.
		if (sessionUser.role == 1) {
			assignButton.setVisibility(View.GONE);
		} else {
			assignButton.setOnClickListener(this);
		}
		
		acceptButton.setOnClickListener(this);
		
		// Action buttons appear only for waiting tasks: the second set when the task is assigned
		// to the session user, the first set otherwise. The completed block is hidden as well.
		if(task.status.equalsIgnoreCase("waiting")){
			completedLayout.setVisibility(View.GONE);
			if(task.assignedToMe){
				actionButtons2.setVisibility(View.VISIBLE);
			}else{
				actionButtons1.setVisibility(View.VISIBLE);
			}
		}
		
		LinearLayout llUsers = (LinearLayout) findViewById(R.id.llUsers);
		
		// For completed tasks, users still "waiting" get no marker or row; each other user gets a
		// marker and one event row per non-null timestamp, in the order rejected, en route,
		// arrived, completed. For open tasks, every user gets a list row and a marker.
		for (int i = 0; i < task.users.size(); i++) {
			User _user = task.users.get(i);
			LatLng _position = new LatLng(_user.latitude, _user.longitude);
			// If the session user is already en route or has arrived, the en-route button turns
			// into Done.
			if(sessionUser.id.equals(_user.id)&&(_user.status.equalsIgnoreCase("enroute")||_user.status.equalsIgnoreCase("arrived"))){
				showDoneState();
			}
			
			if(isCompleted){
				if(!_user.status.equalsIgnoreCase("waiting")){
					addMarker(_position, _user.name, "", 2);
					if(_user.rejectedAt!=null){
						addUserRow(llUsers, _user, 1);
					}
					if(_user.enrouteAt!=null){
						addUserRow(llUsers, _user, 2);
					}
					if(_user.arrivedAt!=null){
						addUserRow(llUsers, _user, 3);
					}
					if(_user.completedAt!=null){
						addUserRow(llUsers, _user, 4);
					}
					
				}
			}else{
				
				addUserRow(llUsers, _user, 0);
				addMarker(_position, _user.name, "", 2);
				
			}
			
		}
		
	}

	
	/**
	 * Relabels the en-route button as Done and sets doneState, so that the next tap in onClick
	 * completes the task.
	 */
	final void showDoneState(){
		
		enrouteButton.setText(R.string.Done);
		enrouteButton.setBackgroundResource(R.drawable.selector_button_green);
		
		doneState = true;
		
	}

	
	/**
	 * Requests the task's comments and gives them to MessageCountCallback; it shows the spinner
	 * but does not block touches.
	 */
	private void loadComments(){
		
		spinner.setVisibility(View.VISIBLE);
				
		String _route = "https://api.tasks.example/comment/get" + "?type=task" + "&item=" + task.id + "&session_key=" + sessionUser.sessionKey;

		new ApiRequest(this, ApiAction.COMMENT_LIST, _route, 30000, 1, null, new MessageCountCallback(this));
		
	}
	
	
	/**
	 * Requests the profile of the task's owner and gives it to CreatorLabelCallback, blocking
	 * touches meanwhile.
	 */
	private void loadUserProfile(){
		
		blockTouches();
		
		spinner.setVisibility(View.VISIBLE);
		
		String _route = "https://api.tasks.example/user/get/" + task.ownerId + "?session_key=" + sessionUser.sessionKey;

		new ApiRequest(this, ApiAction.USER_PROFILE, _route, 30000, 1, null, new CreatorLabelCallback(this));
		
		
	}

	
	
	/**
	 * Asks for a rejection reason. RejectReasonListener receives the EditText so it can read the
	 * text when Send is pressed, and Cancel goes to NoOpDialogListener.
	 */
	private void showRejectDialog(){
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.Reason_for_rejection);

		final EditText input = new EditText(this);
		input.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		
		alert.setView(input);

		alert.setPositiveButton(R.string.Send, new RejectReasonListener(this,input));

		alert.setNegativeButton(R.string.Cancel, new NoOpDialogListener(this));

		alert.show();
		
	}
	
	/**
	 * Asks the server to assign the task to the session user, keeps the request in currentRequest,
	 * and lets TakeOnTaskCallback handle the reply.
	 */
	private void takeOnTask(){
		
		blockTouches();
		
		spinner.setVisibility(View.VISIBLE);
		
		String _route = "https://api.tasks.example/task/takeon/" + task.id + "?session_key=" + sessionUser.sessionKey;

		currentRequest = new ApiRequest(this, ApiAction.TASK_TAKEON, _route, 30000, 1, null, new TakeOnTaskCallback(this));
		
	}

	
	/**
	 * Request code 100 is the assign screen started from onClick. Its user ids are joined with
	 * commas and the trailing comma is dropped: ["4","9"] becomes "4,9," and then "4,9", which is
	 * passed to updateTask. An empty list sends nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		switch (requestCode) {
		case 100:
			if (resultCode != RESULT_OK) {
				return; }
			
			Bundle usersBundle = intent.getExtras();
			@SuppressWarnings("unchecked")
			ArrayList<String> userIds = (ArrayList<String>) usersBundle.get("users");
			
			String employeeIds ="";
			for(int i=0; i<userIds.size();i++){
				employeeIds+=userIds.get(i)+",";
			}
			
			if(employeeIds.length()>0){ 
				updateTask(employeeIds.substring(0, employeeIds.length()-1), "", ""); 
				} // remove last ","
			
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Back returns RESULT_CANCELED and carries refreshMe, so the caller can still tell whether to
	 * refresh.
	 */
	@Override
	public void onBackPressed() {
		
		Intent result = new Intent();
		result.putExtra("refreshMe",refreshMe);
		setResult(RESULT_CANCELED, result);
		
		finish();
	}
	
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.open_messages:
			
			Intent intent = new Intent(this, Messages.class);
			intent.putExtra("taskId", task.id);
			startActivity(intent);
			
			break;

		case R.id.accept:
			takeOnTask();
			
			break;
		
		case R.id.assign:
			
			Intent intent_assign = new Intent(this, AnyActivity.class);
			intent_assign.putExtra("viewType", 1);
			startActivityForResult(intent_assign, 100);
			
			break;

		case R.id.reject:
			
			showRejectDialog();
			
			break;
			
		// The same button sends "enroute" first and "completed" once showDoneState has run.
		case R.id.enroute:
			if(doneState){
				updateTask("", "completed", "");
			}else{
				updateTask("", "enroute", "");
			}
			
			break;

		default:
			
			break;
		}
		
		
		
	}



	/**
	 * The title feature must be requested before setContentView, and initViews needs the inflated
	 * layout's views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_detail);
	
		initViews();
	}

	/**
	 * Analytics start here is paired with the stop in onStop.
	 */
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
