/*
 * Supplies rows for a chat list of CommentItem messages. Each row is inflated from one of two
 * layouts, chosen by the item's flagged value. It then gets the OpenSans font, an avatar, the
 * text, a date and full name line and an optional attached image. Images load through the shared
 * Universal Image Loader with two cached display settings built once in the constructor.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.prideto.prideto.response.CommentItem;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {

    /**
     * Static, so every adapter shares the inflater of whichever adapter was constructed last.
     */
    private static LayoutInflater inflater = null;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    ArrayList<CommentItem> messages;
    Typeface typeface;
    private Activity activity;
    /**
     * Holds only the holder of the most recently built row; each getView call replaces it.
     */
    private MessageViewHolder holder;
    DisplayImageOptions userIconOptions;
    DisplayImageOptions messageImageOptions;

    public MessageAdapter(Activity activity, ArrayList<CommentItem> commentsList) {
        this.activity = activity;
        this.messages = commentsList;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans.ttf");
        // Initialises the shared ImageLoader singleton with a default configuration for this
        // activity before any displayImage call in getView.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
        // Avatars show the user icon while loading or on failure and an empty drawable for an
        // empty URL; both option sets cache in memory and on disk.
        this.userIconOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.user_icon).showImageForEmptyUri(R.drawable.empty).showImageOnFail(R.drawable.user_icon).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
        // Attached images differ only in showing the empty drawable, not the user icon, while
        // loading.
        this.messageImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.empty).showImageForEmptyUri(R.drawable.empty).showImageOnFail(R.drawable.user_icon).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an item if messages changes order or
        // size.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi;
        CommentItem cm = this.messages.get(position);
        // convertView is ignored, so every call inflates a new view and creates a new holder.
        this.holder = new MessageViewHolder(this);
        // flagged is set by MessagesLoadCallback when the comment's id equals the current user's
        // id, and it selects the sender layout.
        if (cm.flagged) {
            vi = inflater.inflate(R.layout.message_sender, null);
        } else {
            vi = inflater.inflate(R.layout.message_reciever, null);
        }
        this.holder.message = (TextView) vi.findViewById(R.id.message);
        this.holder.date = (TextView) vi.findViewById(R.id.msg_date);
        this.holder.userIcon = (ImageView) vi.findViewById(R.id.user_icon);
        this.holder.image = (ImageView) vi.findViewById(R.id.image);
        this.holder.message.setTypeface(this.typeface);
        this.holder.date.setTypeface(this.typeface);
        vi.setTag(this.holder);
        this.imageLoader.displayImage(cm.avatarUrl, this.holder.userIcon, this.userIconOptions);
        this.holder.message.setText(cm.text);
        // Example: date value D and full name N give the line "D | N".
        this.holder.date.setText(new StringBuilder(String.valueOf(cm.date)).append(" | ").append(cm.fullName).toString());
        // With no image URL the image view is hidden; otherwise it is shown and loaded.
        if (cm.imageUrl == null) {
            this.holder.image.setVisibility(View.GONE);
        } else {
            this.holder.image.setVisibility(View.VISIBLE);
            this.imageLoader.displayImage(cm.imageUrl, this.holder.image, this.messageImageOptions);
        }
        return vi;
    }
}
