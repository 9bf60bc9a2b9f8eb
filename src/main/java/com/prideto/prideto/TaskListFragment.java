/*
 * Shows the user's tasks in a swipe list split into segments: open, done and, for roles other than
 * 1, assigned. The indicator button moves over the chosen segment. Segment taps, indicator taps,
 * results from the new-task and task-detail screens and "updateUI" broadcasts lead to loadTasks.
 * loadTasks empties the list, blocks touches and sends the request; TaskListCallback writes the
 * reply back into the shared tasks list and adapter. A left swipe reveals a row's delete button,
 * and confirmDelete and TaskDeleteDialogListener carry the delete on to DeleteResultCallback,
 * which reloads. A 403.8 reply or a login flag in an activity result logs out through MainDeck.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.Task;
import com.prideto.prideto.response.User;
import com.prideto.swipelistview.SwipeListView;

import java.util.ArrayList;

public class TaskListFragment extends BaseFragment implements View.OnClickListener {

	Button openButton;
	Button doneButton;
	Button indicatorButton;
	Button assignedButton;
	RelativeLayout emptyLayout;

	private View rootView;
	private ImageButton addButton;

	SwipeListView listView;

	/**
	 * Shared with the adapter and the callbacks; it is cleared and refilled in place, never
	 * reassigned, so the adapter keeps seeing it.
	 */
	ArrayList<Task> tasks = new ArrayList<Task>();
	/**
	 * 1 open, 2 done, 3 assigned; chooses the request's status and owner filter and, through the
	 * adapter, overdue coloring.
	 */
	public int segment = 1;
	/**
	 * Position of the row whose back view is open, or -1 for none; kept by SwipeEventListener and
	 * read by confirmDelete.
	 */
	int swipedPosition = -1;
	TaskAdapter adapter;
	ProgressBar progressBar;
	User user;
	ApiRequest request;
	/**
	 * When non-empty, TaskListCallback opens the task with this id once the list arrives, then
	 * resets it to "" and pendingTask to null.
	 */
	public String pendingTaskId = "";
	public Task pendingTask;

	/**
	 * Registered in onResume and unregistered in onPause, so "updateUI" broadcasts reload the list
	 * only while the fragment is resumed.
	 */
	private BroadcastReceiver updateReceiver = new UpdateReceiver(this);

	/**
	 * Clears the list at once, so the screen is empty while the request runs. TaskListCallback
	 * resets the window flag and spinner on every path except 403.8.
	 */
	final void loadTasks() {
		blockTouches(getActivity());
		progressBar.setVisibility(View.VISIBLE);
		// The adapter's segment must be updated before rows redraw, because it decides the overdue
		// color.
		adapter.segment = segment;
		tasks.clear();
		adapter.notifyDataSetChanged();
		LastLocationHelper helper = new LastLocationHelper(getActivity());
		Location currentLocation = helper.getLastKnownLocation();
		if (currentLocation == null) {
			currentLocation = new Location("zero");
			currentLocation.setLatitude(0d);
			currentLocation.setLongitude(0d);
		}
		String urlString = "";
		String status = "";
		// Segment 1 sends status "waiting" plus the location, e.g. location=41.0,29.0; segment 2
		// sends "completed" with no location; segment 3 sends an empty status and adds the owner
		// filter below.
		switch (segment) {
		case 1:
			status = "waiting";
			break;
		case 2:
			status = "completed";
			break;
		case 3:
			status = "";
		}

		urlString = "https://api.taskapp.example/task/list/0,100?session_key=" + user.sessionKey + "&status=" + status;
		if(status.equals("waiting")){
			urlString += "&location="+ currentLocation.getLatitude()+","+currentLocation.getLongitude();
		}
		if (segment == 3) {
			urlString += "&owner=" + user.id;
		}
        // the session key is masked so that it does not end up in the log
        Log.d("URLSTRING", urlString.replace("session_key=" + user.sessionKey, "session_key=***"));
		// The result arrives in TaskListCallback.
		request = new ApiRequest(getActivity(), ApiAction.TASK_LIST, urlString, 30000, 1,
				null, new TaskListCallback(this));
	}

	/**
	 * Does nothing when the fragment has no activity.
	 */
	final void logout() {
		MainDeck deck = (MainDeck) getActivity();
		if (deck != null) {
			deck.logout();
		}
	}

	/**
	 * Request code 101 brings the detail screen's result back to onActivityResult, where its
	 * extras choose logout, reload or a geofence refresh.
	 */
	void openTaskDetail(Task task) {
		Intent taskIntent = new Intent(getActivity(), TaskDetail.class);
		taskIntent.putExtra("task", task);
		startActivityForResult(taskIntent, 101);
	}

	/**
	 * Called from onCreateView once rootView exists. An empty session key toasts and finishes the
	 * activity without setting up any views. Otherwise it binds the views, sets the list to reveal
	 * the delete button on a left swipe, attaches the adapter and starts the first load. It then
	 * picks the segment bar for the user's role.
	 */
	private void initViews() {

		Log.d("BASEINIT","ok");

		user = ((Prideto) getActivity().getApplication()).user;

		if (user.sessionKey.length() == 0) {
			Toast.makeText(getActivity(), "Session expired", Toast.LENGTH_SHORT).show();
			MainDeck deck = (MainDeck) getActivity();
			if (deck != null) {
				deck.finish();
			}
		} else {
			progressBar = (ProgressBar)rootView.findViewById(R.id.spinner);
			progressBar.setVisibility(View.GONE);
			TextView titleText = (TextView) rootView.findViewById(R.id.navigation_title);
			Typeface type = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans.ttf");
			titleText.setTypeface(type);
			emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rlNoRecord);
			emptyLayout.setVisibility(View.VISIBLE);

			addButton = (ImageButton) rootView.findViewById(R.id.add_new);
			addButton.setOnClickListener(this);
			
			ImageButton menuButton = (ImageButton) rootView.findViewById(R.id.menu);
			menuButton.setOnClickListener(new TaskListMenuClickListener(this));
			
			listView = (SwipeListView) rootView.findViewById(R.id.listView);
	        listView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
	        listView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
	        listView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_NONE);
	        // Offsets are in pixels, so 280dp is converted first; the animation time is in
	        // milliseconds.
	        listView.setOffsetLeft(dpToPx(280));
	        listView.setOffsetRight(dpToPx(280));
	        listView.setAnimationTime(500);
	        listView.setSwipeOpenOnLongPress(false);

	        // The adapter and progressBar must exist before loadTasks, which shows the bar and
	        // calls notifyDataSetChanged on the adapter.
	        adapter = new TaskAdapter(getActivity(), tasks, segment, this);
			listView.setAdapter(adapter);
			loadTasks();
			
	        listView.setSwipeListViewListener(new SwipeEventListener(this));
			
			RelativeLayout segments1 = (RelativeLayout) rootView.findViewById(R.id.uclusegment);
			RelativeLayout segments2 = (RelativeLayout) rootView.findViewById(R.id.ikilisegment);
			
			// role 1 gets the two-segment bar without Assigned, so assignedButton stays null
			// for them.
			if (user.role == 1){			
				segments1.setVisibility(View.GONE);
				segments2.setVisibility(View.VISIBLE);				
				
				openButton = (Button) rootView.findViewById(R.id.segment_open2);
				doneButton = (Button) rootView.findViewById(R.id.segment_done2);
				indicatorButton = (Button) rootView.findViewById(R.id.surgu2);
			}
			else{
				segments2.setVisibility(View.GONE);
				segments1.setVisibility(View.VISIBLE);
				
				openButton = (Button) rootView.findViewById(R.id.segment_open);
				doneButton = (Button) rootView.findViewById(R.id.segment_done);
				assignedButton = (Button) rootView.findViewById(R.id.segment_assigned);
				assignedButton.setTypeface(type);
				indicatorButton = (Button) rootView.findViewById(R.id.surgu);
				
				assignedButton.setOnClickListener(this);
			}
			
			
			// Both branches assign these three buttons, so the shared listeners and typefaces
			// below work for whichever bar is visible.
			openButton.setOnClickListener(this);
			doneButton.setOnClickListener(this);
			indicatorButton.setOnClickListener(this);
			
			openButton.setTypeface(type);
			doneButton.setTypeface(type);

		}

	}

	/**
	 * Starts a zero-length translate animation on the indicator that stays after its end;
	 * SegmentAnimationListener then clears it and sets the real left margin from the current
	 * segment.
	 */
	void animateIndicator(int left) {
		int buttonLeft = indicatorButton.getLeft();
		TranslateAnimation anim = new TranslateAnimation(buttonLeft, left, 0,
				0);
		anim.setDuration(0);
		anim.setFillAfter(true);
		anim.setAnimationListener(new SegmentAnimationListener(this));
		indicatorButton.startAnimation(anim);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tasks, container, false);
		initViews();
		return rootView;
	}

	/**
	 * Acts like tapping the open button: segment 1, indicator moved and the list reloaded.
	 */
	public void selectOpenSegment() {
		onClick(openButton);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// Request 100 is the new-task screen and 101 the task detail. On RESULT_OK a true
		// "finishMeAndOpenLogin" logs out; otherwise the list reloads, and for 101 a true
		// "refreshGeofence" also creates a GeoFenceManager. A non-OK detail result reloads only
		// when its "refreshMe" extra is true.
		switch (requestCode) {
		case 100:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				boolean login = bundle.getBoolean("finishMeAndOpenLogin");
				if (login) {
					logout();
				} else {
					loadTasks();
				}
			}
			break;
		case 101:
			if (resultCode == Activity.RESULT_OK) {
				Bundle bundle = data.getExtras();
				boolean login = bundle.getBoolean("finishMeAndOpenLogin");
				boolean refreshGeofence = bundle
						.getBoolean("refreshGeofence");
				if (login) {
					logout();
				} else {
					loadTasks();
					if (refreshGeofence) {
						new GeoFenceManager(activity);
					}
				}
			} else {
				if (data.getExtras().getBoolean("refreshMe")) {
					loadTasks();
				}
			}
			break;
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	public void confirmDelete(String taskId, int position) {
		// role 1 may delete only tasks they own. Otherwise the swiped row closes and a toast
		// explains.
		if(user.role == 1 && !tasks.get(position).ownerId.equals(user.id)){
			listView.closeAnimate(swipedPosition);
			
			Toast.makeText(getActivity(), getString(R.string.You_cannot_delete_task), Toast.LENGTH_SHORT).show();
		}
		else{
			// One listener receives both the YES and Cancel clicks, along with the task id to
			// delete.
			DialogInterface.OnClickListener dialogClickListener = new TaskDeleteDialogListener(this, taskId);

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(R.string.are_you_sure)
					.setPositiveButton(R.string.YES, dialogClickListener)
					.setNegativeButton(R.string.Cancel, dialogClickListener)
					.show();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(updateReceiver);
	}

	@Override
	public void onResume() {
		// Registered before super.onResume and unregistered right after super.onPause, so each
		// resume is paired with one pause.
		getActivity().registerReceiver(updateReceiver, new IntentFilter("updateUI"));
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Ids from both segment bars map to the same segments, so one handler serves either role's
		// layout.
		switch (v.getId()) {
		case R.id.add_new:
			Intent newTaskIntent = new Intent(getActivity(), NewTask.class);
			startActivityForResult(newTaskIntent, 100);
			break;

        case R.id.segment_open:
        case R.id.segment_open2:
			segment = 1;
			indicatorButton.setText(R.string.OPEN);
			animateIndicator(v.getLeft());
			loadTasks();
			break;

        case R.id.segment_done:
        case R.id.segment_done2:
			segment = 2;
			indicatorButton.setText(R.string.DONE);
			animateIndicator(v.getLeft());
			loadTasks();
			break;

		case R.id.segment_assigned:
			segment = 3;
			indicatorButton.setText(R.string.ASSIGNED);
			animateIndicator(v.getLeft());
			loadTasks();
			break;

        // Tapping the indicator itself reloads the current segment without changing it.
        case R.id.surgu:
        case R.id.surgu2:
			loadTasks();
			break;

		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
