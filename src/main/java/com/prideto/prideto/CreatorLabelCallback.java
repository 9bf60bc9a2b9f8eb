/*
 * Shows who created the task on the detail screen, writing the first returned user's name after
 * the "Created by" string. If the server sends an error message, it is shown as a toast instead.
 * On every path except code 403.8, touches are unblocked and the spinner is hidden.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.User;

import java.util.ArrayList;

class CreatorLabelCallback implements ResultCallback {
    final TaskDetail detail;
    CreatorLabelCallback(TaskDetail taskdetail) {
        detail = taskdetail;
    }

    public void onResult(ArrayList<?> users, String errorMessage, double errorCode) {
        // 403.8 calls only finishWithResult, leaving the window flag and
        // spinner as they are.
        if(errorCode == 403.8D)
            detail.finishWithResult(true, false);
        else
        {
            // The message is checked first, so a non-empty error message wins even when users came
            // back as well.
            if(errorMessage.length() > 0)
                Toast.makeText(detail, errorMessage, Toast.LENGTH_SHORT).show();
            else
            if(users.size() != 0)
            {
                // Only the first entry is read; any further users in the list are ignored.
                User user = (User)users.get(0);
                ((TextView)detail.findViewById(R.id.createdby)).setText((new StringBuilder(String.valueOf(detail.getString(R.string.Createdby)))).append(" ").append(user.name).toString());
            }
            detail.unblockTouches();
            detail.spinner.setVisibility(View.GONE);
        }
    }
}
