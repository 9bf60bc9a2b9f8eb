/*
 * Writes the number of returned messages into the detail screen's counter with a space on each
 * side, so three messages show as " 3 ". On error the counter is left unchanged, and the spinner
 * is hidden in both cases.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.TextView;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class MessageCountCallback implements ResultCallback {
    final TaskDetail detail;
    MessageCountCallback(TaskDetail taskdetail) {
        detail = taskdetail;
    }

    public void onResult(ArrayList<?> messages, String errorMessage, double errorCode) {
        if(errorMessage.length() <= 0)
            ((TextView)detail.findViewById(R.id.messages_count)).setText((new StringBuilder(" ")).append(messages.size()).append(" ").toString());
        detail.spinner.setVisibility(View.GONE);
    }
}
