package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import com.prideto.prideto.network.ResultCallback;

class TaskUpdateCallback implements ResultCallback {
	final TaskDetail detail;
	private final String employeeIds;
	private final String status;
	
	TaskUpdateCallback(TaskDetail detail, String employeeIds, String status) {
		this.detail = detail;
		this.employeeIds = employeeIds;
		this.status = status;
	}

	@Override
	public void onResult(ArrayList<?> results, String error, double responseCode) {
		// An exact 403.8 finishes with the first flag true and skips unblocking touches and the
		// spinner.
		if (responseCode==403.8) {
			this.detail.finishWithResult(true, false);
		} else {		
			if (error.length()>0) {
				Toast.makeText(this.detail, error, Toast.LENGTH_SHORT).show();
			} else if (results.size() == 0) {
				Toast.makeText(this.detail, error, Toast.LENGTH_SHORT).show();
			} else {
				// A non-empty employeeIds finishes whatever the status. Otherwise rejected and
				// completed finish, enroute stays open in the done state, and any other status
				// only clears the busy state.
				if (this.employeeIds.length()>0) {
					this.detail.finishWithResult(false, false);
				} else if (this.status.equalsIgnoreCase("rejected")) {
					this.detail.finishWithResult(false, false);
				} else if (this.status.equalsIgnoreCase("enroute")) {
					this.detail.refreshMe = true;

					this.detail.showDoneState();
				} else if (this.status.equalsIgnoreCase("completed")) {
					this.detail.finishWithResult(false, true);
				}
			}
			this.detail.unblockTouches();
			this.detail.spinner.setVisibility(View.GONE);
		}
	}
}
