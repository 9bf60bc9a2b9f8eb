/*
 * Handles the reply to posting a message on the Messages screen. An error text is shown as a
 * toast; otherwise the comments are reloaded. Either way the input is cleared, the spinner is
 * hidden and the send button is enabled again.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class MessageSentCallback implements ResultCallback {

    final Messages owner;

    MessageSentCallback(Messages messages) {
        this.owner = messages;
    }

    @Override
    public void onResult(ArrayList<?> result, String errors, double errorCode) {
        if (errors.length() > 0) {
            Toast.makeText(this.owner, errors, Toast.LENGTH_SHORT).show();
        } else {
            this.owner.loadComments();
        }
        this.owner.messageInput.setText("");
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.sendButton.setEnabled(true);
    }
}
