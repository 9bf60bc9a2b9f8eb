/*
 * Handles the reply to a photo upload from Messages, always clearing the input first. An invalid
 * session closes the screen with a false result, and an error is shown as a toast. An empty result
 * just ends the wait, while a non-empty one reloads the comments.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;

import java.util.ArrayList;

class PhotoUploadCallback implements ResultCallback {

    final Messages owner;

    PhotoUploadCallback(Messages messages) {
        this.owner = messages;
    }

    @Override
    public void onResult(ArrayList<?> arrayList, String errorMessage, double errorCode) {
        this.owner.messageInput.setText("");
        // 403.8 marks an invalid session
        if (errorCode == 403.8d) {
            // Returns before unblockTouches, so the touch lock of the upload is left as it was.
            this.owner.finishWithResult(false);
            return;
        }
        if (errorMessage.length() > 0) {
            Toast.makeText(this.owner, errorMessage, Toast.LENGTH_SHORT).show();
            this.owner.unblockTouches();
            this.owner.progressBar.setVisibility(View.GONE);
        } else if (arrayList.size() == 0) {
            this.owner.unblockTouches();
            this.owner.progressBar.setVisibility(View.GONE);
        } else {
            // Unlike the two branches above, this path leaves the spinner visible.
            this.owner.loadComments();
        }
        this.owner.unblockTouches();
    }
}
