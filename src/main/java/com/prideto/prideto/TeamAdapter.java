/*
 * Binds the team list to rows of a SwipeListView. Each row is inflated from teams_row once, and
 * its views are cached in a TeamViewHolder stored as the row tag; every bind then fills in the
 * name, the distance with its unit, the last-login age, the online icon and the avatar. Pending
 * members (status "1") get accept and decline buttons; other rows get a delete button. Each button
 * is wired to a listener that calls back into the shared TeamsFragment. The teams list is the
 * fragment's own list, so the fragment mutates it and then calls notifyDataSetChanged.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.prideto.prideto.response.User;

import java.util.ArrayList;

public class TeamAdapter extends BaseAdapter {
    /**
     * This is the same list instance the fragment passes in, not a copy, so changes made by the
     * fragment appear here after a refresh.
     */
    ArrayList<User> teams;
    /**
     * This field is static, so each new adapter overwrites it with an inflater from its own
     * activity.
     */
    private static LayoutInflater inflater;
    private Activity activity;
    /**
     * Holds the holder of the row currently being bound; it has meaning only inside a getView
     * call.
     */
    private TeamViewHolder holder;
    /**
     * True in pick mode, where the arrow image shows a check state instead of a right arrow.
     */
    private boolean showCheckboxes;
    TeamsFragment fragment;
    Typeface typeface;
    protected ImageLoader imageLoader;
    DisplayImageOptions displayOptions;
    private DateUtils formatter;
    private String distanceUnit;
    private float distanceFactor;

    public TeamAdapter(Activity activity, ArrayList<User> list, boolean isPickMode, TeamsFragment frag) {
        imageLoader = ImageLoader.getInstance();
        formatter = new DateUtils();
        showCheckboxes = isPickMode;
        this.activity = activity;
        teams = list;
        fragment = frag;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        typeface = Typeface.createFromAsset(this.activity.getAssets(), "fonts/OpenSans.ttf");
        // Initializes the shared ImageLoader singleton with the default configuration each time an
        // adapter is built.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));
        // Avatars are cached in memory and on disk. The user icon shows while an image loads and
        // when it fails; the empty drawable shows for an empty URI.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.user_icon)
                .showImageForEmptyUri(R.drawable.empty)
                .showImageOnFail(R.drawable.user_icon)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        // The stored factor scales each kilometre distance. The exact value 1.0, which is also the
        // default when nothing is stored, selects the kilometre label; any other value selects the
        // mile label.
        distanceFactor = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE).getFloat("distanceFactor", 1.0f);
        if (distanceFactor == 1.0f) {
            distanceUnit = " " + activity.getString(R.string.Kilometers) + " -";
        } else {
            distanceUnit = " " + activity.getString(R.string.Miles) + " -";
        }
    }

    @Override
    public int getCount() {
        return teams.size();
    }

    @Override
    public Object getItem(int i) {
        return teams.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids shift whenever the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View row = convertView;
        // Only a freshly inflated row does the findViewById lookups and font setup; a recycled row
        // reuses the holder stored in its tag.
        if (row == null) {
            row = inflater.inflate(R.layout.teams_row, null);
            holder = new TeamViewHolder(this);
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.subtitle = (TextView) row.findViewById(R.id.subtitle);
            holder.email = (TextView) row.findViewById(R.id.email);
            holder.icon = (ImageView) row.findViewById(R.id.user_icon);
            holder.online = (ImageView) row.findViewById(R.id.online);
            holder.arrow = (ImageView) row.findViewById(R.id.arrow);
            holder.acceptButton = (ImageButton) row.findViewById(R.id.accept);
            holder.declineButton = (ImageButton) row.findViewById(R.id.decline);
            holder.deleteButton = (Button) row.findViewById(R.id.delete);
            holder.title.setTypeface(typeface);
            holder.subtitle.setTypeface(typeface);
            row.setTag(holder);
        } else {
            holder = (TeamViewHolder) row.getTag();
        }
        User tempUser = teams.get(position);
        holder.title.setText(tempUser.name);
        // Uses two decimals in the default locale. For example, a distance of 12.3456 with factor
        // 1.0 becomes "12.35", followed by the unit label and the time-ago text.
        String formattedDistance = String.format("%.2f", tempUser.distance * distanceFactor);
        holder.subtitle.setText(formattedDistance + distanceUnit + formatter.timeAgo(tempUser.lastLogin, activity));
        // Looks up iconName as a drawable name in this package; an unknown name yields resource id
        // 0.
        int onlineStatusIconId = activity.getResources().
                getIdentifier(tempUser.iconName,
                        "drawable",
                        activity.getPackageName());
        holder.online.setImageResource(onlineStatusIconId);
        if (showCheckboxes) {
            if (tempUser.selected) {
                holder.arrow.setImageResource(R.drawable.check_on);
            } else {
                holder.arrow.setImageResource(R.drawable.check_off);
            }
        } else {
            holder.arrow.setImageResource(R.drawable.gray_arrow_right);
        }
        // Status "1" marks a join request. The subtitle and online icon set above are overwritten,
        // the email line shows the username, and accept and decline replace the arrow. The else
        // branch resets the same views, so a recycled row does not keep the other state's buttons.
        if ("1".equals(tempUser.status)) {
            holder.email.setVisibility(View.VISIBLE);
            holder.subtitle.setText(R.string.Wants_to_join_your_team);
            holder.email.setText(tempUser.username);
            holder.online.setImageResource(R.drawable.waiting);
            holder.arrow.setVisibility(View.GONE);
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.declineButton.setVisibility(View.VISIBLE);
            // New listeners are created on every bind so that they capture this row's user, not
            // the user a recycled row showed before.
            holder.acceptButton.setOnClickListener(new AcceptClickListener(this, tempUser));
            holder.declineButton.setOnClickListener(new DeclineClickListener(this, tempUser));
        } else {
            holder.email.setVisibility(View.GONE);
            holder.arrow.setVisibility(View.VISIBLE);
            holder.acceptButton.setVisibility(View.GONE);
            holder.declineButton.setVisibility(View.GONE);
            // Captures the position, not the user; TeamsFragment.confirmDelete reads the user at
            // that index when the button is tapped.
            holder.deleteButton.setOnClickListener(new TeamDeleteClickListener(this, position));
        }
        // The image loader loads the avatar asynchronously into the icon using displayOptions.
        imageLoader.displayImage(tempUser.imageUrl, holder.icon, displayOptions);
        return row;
    }
}
