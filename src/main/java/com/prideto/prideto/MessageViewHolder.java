/*
 * Holds the four views of one message row so that MessageAdapter can attach them to the row view
 * as its tag.
 */
package com.prideto.prideto;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {

    public ImageView image;
    public ImageView userIcon;
    public TextView date;
    public TextView message;
    final MessageAdapter owner;

    MessageViewHolder(MessageAdapter messageAdapter) {
        this.owner = messageAdapter;
    }
}
