/*
 * Fills the settings list with one row per IdNamePair. It finds each row's title as a string
 * resource named after the pair's name, with spaces turned into underscores. Rows at positions 0
 * to 3 show an arrow, and later rows hide it.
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

import java.util.ArrayList;

import com.prideto.prideto.response.IdNamePair;

public class SettingsAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Because this field is static, all instances share it, and whichever adapter was built last
     * replaces it.
     */
    private static LayoutInflater inflater=null;
    ArrayList<IdNamePair> categories;
    private SettingViewHolder holder;
    Typeface typeface;


    public SettingsAdapter(Activity activity, ArrayList<IdNamePair> categories) {
        this.activity = activity;
        this.categories = categories;
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // Loads the font asset once per adapter and applies it to every row title.
         typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/OpenSans.ttf");
    }
    
    /**
     * getIdentifier returns 0 when no string resource of that name exists in this package.
     */
    private int getStringResId(String lookup) {
        return activity.getResources().getIdentifier(lookup, "string", activity.getPackageName());
    }

    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int individualPosition) {
        return this.categories.get(individualPosition);
    }

    @Override
    public long getItemId(int individualPosition) {
        return individualPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView.
        View vi = inflater.inflate(R.layout.settings_row, null);
        holder = new SettingViewHolder(this);

        holder.title = (TextView) vi.findViewById(R.id.category_title);
        holder.arrow = (ImageView) vi.findViewById(R.id.arrow);

        holder.title.setTypeface(this.typeface);
        
        IdNamePair category = categories.get(position);
                        
        // Example: the name "Log Out" is looked up as the string resource Log_Out.
        holder.title.setText(getStringResId(category.name.replace(" ", "_")));
        
        // The arrow rule goes by list position, not by the pair's id.
        if (position < 4) {
    		holder.arrow.setVisibility(View.VISIBLE);
    	} else {
    		holder.arrow.setVisibility(View.GONE);
    	}
        
        return vi;
    }
}
