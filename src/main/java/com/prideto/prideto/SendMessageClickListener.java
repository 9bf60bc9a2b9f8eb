/*
 * Posts the Messages input text through postComment after trimming outer spaces; empty or
 * whitespace-only input sends nothing.
 */
package com.prideto.prideto;

import android.view.View;

class SendMessageClickListener implements View.OnClickListener {

    final Messages owner;

    SendMessageClickListener(Messages messages) {
        this.owner = messages;
    }

    @Override
    public void onClick(View v) {
        String messageText = this.owner.messageInput.getText().toString().trim();
        if (messageText.length() != 0) {
            this.owner.postComment(messageText);
        }
    }
}
