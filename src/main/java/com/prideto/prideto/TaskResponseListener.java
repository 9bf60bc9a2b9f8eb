package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.prideto.prideto.network.ResultCallback;

/**
 * Result callback for the NewTask save request. The 403.8 path finishes asking for login and leaves
 * the progress bar and save button as they are.
 */
class TaskResponseListener implements ResultCallback {
	
	final NewTask newTask;

	TaskResponseListener(NewTask newTask) {
		this.newTask = newTask;
	}
	
	@Override
	public void onResult(ArrayList<?> results, String error, double responseCode) {
		// Compared as an exact double, so only the code 403.8 itself takes this path.
		if (responseCode==403.8) {
			this.newTask.finishWithResult(true);
		} else {		
			if (error.length()>0) {
				Toast.makeText(this.newTask, error, Toast.LENGTH_SHORT).show();
			} else if (results.size() == 0) {
				Toast.makeText(this.newTask, error, Toast.LENGTH_SHORT).show();
			} else {
				this.newTask.finishWithResult(false);
			}

			// Runs after every outcome except 403.8, so the save button comes back.
			this.newTask.unblockTouches();
			this.newTask.progressBar.setVisibility(View.GONE);
			this.newTask.saveButton.setVisibility(View.VISIBLE);				
		}
	}
}
