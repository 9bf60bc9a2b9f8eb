/*
 * Receives loaded comments for the Messages screen. Each comment whose id equals the current
 * user's id is marked flagged, the comments are appended to the owner's list and the adapter is
 * refreshed. On an error, a toast may be shown instead. In every case the spinner is hidden and
 * the send button is enabled.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.Toast;

import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.CommentItem;

import java.util.ArrayList;

class MessagesLoadCallback implements ResultCallback {

    final Messages owner;

    MessagesLoadCallback(Messages messages) {
        this.owner = messages;
    }

    @Override
    public void onResult(ArrayList<?> result, String errors, double errorCode) {
        if (errors.length() > 0) {
            // An error with code 403 is not shown to the user.
            if (errorCode != 403.0d) {
                Toast.makeText(this.owner, errors, Toast.LENGTH_SHORT).show();
            }
        } else {
            for (int i = 0; i < result.size(); i++) {
                CommentItem comment = (CommentItem) result.get(i);
                if (this.owner.currentUser.id.equals(comment.id)) {
                    comment.flagged = true;
                } else {
                    comment.flagged = false;
                }
            }
            this.owner.comments.addAll((ArrayList<CommentItem>) result);
            this.owner.commentAdapter.notifyDataSetChanged();
        }
        this.owner.progressBar.setVisibility(View.GONE);
        this.owner.sendButton.setEnabled(true);
    }
}
