/*
 * Handles the task list reply for TaskListFragment. Code 403.8 logs out, and an error message is
 * toasted unless the code is 403. A non-empty list replaces the fragment's tasks and computes each
 * task's distance from the user's last known location and each listed user's distance from the
 * task. It then refreshes the adapter and opens the pending task if one matched. An empty list
 * shows the empty layout, and outside 403.8 touches and the progress bar are restored.
 */
package com.prideto.prideto;

import android.location.Location;
import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.Task;
import com.prideto.prideto.response.User;

import java.util.ArrayList;

class TaskListCallback implements ResultCallback {

	final TaskListFragment fragment;

	TaskListCallback(TaskListFragment tasklistfragment) {
		fragment = tasklistfragment;
	}

	@SuppressWarnings("unchecked")
	public void onResult(ArrayList<?> tasks, String errorMessage, double errorCode) {

		if (errorCode == 403.8) {
			fragment.logout();
		} else {
			if (errorMessage.length() > 0) {
				if (errorCode != 403) {
					Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
				}
			} else if (tasks.size() != 0) {
				// Clear then addAll replaces the contents in place, keeping the list object the
				// adapter holds.
				fragment.tasks.clear();
				fragment.emptyLayout.setVisibility(View.GONE);
				fragment.tasks.addAll((ArrayList<Task>) tasks);

				LastLocationHelper helper = new LastLocationHelper(fragment.getActivity());
				Location currentLocation = helper.getLastKnownLocation();
				
				// With no known location, task distances are measured from latitude 0, longitude
				// 0.
				if (currentLocation == null) {
					currentLocation = new Location("zero");
					currentLocation.setLatitude(0d);
					currentLocation.setLongitude(0d);
				}
				
				Location tLocation;
				Location uLocation;
				// These two Location objects are reused for every task and user, with only their
				// coordinates changed each pass.
				tLocation = new Location("taskLocation");
				uLocation = new Location("userLocation");

				for (int i = 0; i < fragment.tasks.size(); i++) {
					Task mTask = fragment.tasks.get(i);
					// An empty pendingTaskId skips matching; if several tasks share the id, the
					// last one in the list is kept.
					if(fragment.pendingTaskId.length()>0){
						if(mTask.id.equals(fragment.pendingTaskId)){
							fragment.pendingTask = mTask;
						}
					}
					tLocation.setLatitude(mTask.latitude);
					tLocation.setLongitude(mTask.longitude);
					// distanceTo returns metres, so dividing by 1000 stores kilometres; e.g. 2500
					// m becomes 2.5.
					mTask.distance = (currentLocation.distanceTo(tLocation)) / 1000;
					for (int z = 0; z < mTask.users.size(); z++) {
						User user = mTask.users.get(z);
						uLocation.setLatitude(user.latitude);
						uLocation.setLongitude(user.longitude);
						user.distance = (tLocation.distanceTo(uLocation)) / 1000;
					}
				}
				
				fragment.adapter.notifyDataSetChanged();
				// Both pending fields are cleared after opening, so the pending task opens once
				// and not on later reloads.
				if(fragment.pendingTask != null){
					fragment.openTaskDetail(fragment.pendingTask);
					fragment.pendingTask = null;
					fragment.pendingTaskId = "";
					
				}
			} else {
				fragment.emptyLayout.setVisibility(View.VISIBLE);
			}
			fragment.unblockTouches(fragment.getActivity());
			fragment.progressBar.setVisibility(View.GONE);
		}
	}
}
