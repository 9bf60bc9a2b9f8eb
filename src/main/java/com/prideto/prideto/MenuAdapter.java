/*
 * Supplies the rows of the side menu list. Row 0 is a user header built from the app's current
 * user, with name, company, role and an avatar loaded through the shared ImageLoader; the other
 * rows take their label and icon from resources named by the menu entries. The sixth row also
 * carries the stealth checkbox, whose state lives in shared preferences and whose changes, through
 * StealthToggleListener, lead to updateStatus sending the new status to the API, with
 * StatusUpdateCallback handling the reply.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.IdNamePair;
import com.prideto.prideto.response.User;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<IdNamePair> items;
    /**
     * Static, so every adapter shares the inflater last assigned by a constructor.
     */
    private static LayoutInflater inflater=null;
    ViewHolder holder;
	Typeface typeface;
	User user;
	DisplayImageOptions displayOptions;

	// used for the stealth setting
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	DateUtils dateUtils;

    public MenuAdapter(Activity activity, ArrayList<IdNamePair> menuItems) {
		this.activity = activity;
		this.items = menuItems;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/Vida32Pro-Bold.otf");
        this.user = ((Prideto)activity.getApplication()).user; 
		// imageLoader is assigned by its field initializer before this constructor body runs, even
		// though it is declared at the end of the class.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        this.displayOptions = new DisplayImageOptions.Builder()
    	.cacheInMemory(true)
		.showImageOnLoading(R.drawable.user_icon)
		.showImageForEmptyUri(R.drawable.empty)
		.showImageOnFail(R.drawable.user_icon)
		.cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.build();
    }
    
	
    @Override
    public int getCount() {
        // Includes the entry at index 0, whose name and image are not shown, since that row
        // displays the user instead.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    private int getStringResourceId(String name) {
    	// getIdentifier returns 0 when no string resource has that name, so each menu.json title
    	// must name an existing string resource.
    	return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }
    
    private boolean isStealthEnabled() {
		// Also sets prefs and prefsEditor, which StealthToggleListener writes through; the
		// listener is attached only after this call, so the editor exists when it fires.
		prefs = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
		return prefs.getBoolean("stealth", false);
    }    
   
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// convertView is ignored, and every call inflates a fresh row.
		if (position == 0) {
			view = inflater.inflate(R.layout.left_menu_user_row, null);			
		} else {
			view = inflater.inflate(R.layout.left_menu_row, null);			
		}
		holder=new ViewHolder(this);
		holder.label=(TextView) view.findViewById(R.id.category_title);
		holder.icon=(ImageView) view.findViewById(R.id.category_icon);
		holder.checkBox= (CheckBox) view.findViewById(R.id.stealth);
		
		holder.label.setTypeface(typeface);
		
		if (position == 0) {
			TextView name = holder.label;
			String userName = user.name;
			name.setText(userName);
			String role = "";
			// Roles 1 to 3 map to a label; any other role leaves it empty, so the line shows the
			// company name followed by " | " and nothing.
			switch (user.role) {
			case 1:
				role = activity.getString(R.string.Agent);
				break;
			case 2:
				role = activity.getString(R.string.Team_Leader);
				break;
			case 3:
				role =  activity.getString(R.string.Manager);
				break;
			}
			String title = user.companyName + " | " + role;
			TextView company = (TextView) view.findViewById(R.id.company_name);
			company.setText(title);
			
			imageLoader.displayImage(user.imageUrl, holder.icon, displayOptions);
	
		}
		else{
				
			IdNamePair pair = items.get(position);
			int titleResId= getStringResourceId(pair.name);
	        holder.label.setText(titleResId);
	        int iconResId= activity.getResources().getIdentifier(pair.image, "drawable", activity.getPackageName());
	        holder.icon.setImageResource(iconResId);
          
	        // Chosen by position, not id: the sixth row gets the checkbox whatever entry menu.json
	        // puts there.
	        if (position == 5) {
	        	boolean enabled = isStealthEnabled();
		        holder.checkBox.setChecked(enabled);
		        holder.checkBox.setVisibility(View.VISIBLE);
		        holder.checkBox.setOnCheckedChangeListener(new StealthToggleListener(this));
        	} else {
		        holder.checkBox.setVisibility(View.GONE);
	        }
		}
		
		return view;
	}

	final void updateStatus(String status) {
    	RequestParams params = new RequestParams();
    	params.put("session_key", user.sessionKey);
    	params.put("status", status);    	
		// Sends the session key and status as form parameters; the reply goes to a
		// StatusUpdateCallback bound to this adapter.
		new ApiRequest(activity, ApiAction.USER_UPDATE, "https://api.tasks.example/user/update", 30000, 2, params, new StatusUpdateCallback(this));
	}

	private ImageLoadingListener imageListener = new FadeInImageListener();
	protected ImageLoader imageLoader = ImageLoader.getInstance();


}
