/*
 * Reloads the task shown on the detail screen. The first returned task replaces detail.task,
 * refreshMe is set to true, and populateTask redraws the screen. An error message is toasted
 * instead, and the spinner is hidden in every case.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.Task;

import java.util.ArrayList;

class TaskOpenCallback implements ResultCallback {
    final TaskDetail detail;
    TaskOpenCallback(TaskDetail taskdetail) {
        detail = taskdetail;
    }

    public void onResult(ArrayList<?> tasks, String errorMessage, double errorCode) {
        if(errorMessage.length() > 0) {
            Toast.makeText(detail, errorMessage, Toast.LENGTH_SHORT).show();
        } 
        else 
        if(tasks.size() != 0) {
            detail.refreshMe = true;
            detail.task = (Task)tasks.get(0);
            detail.populateTask();
        }
        detail.spinner.setVisibility(View.GONE);
    }
}
