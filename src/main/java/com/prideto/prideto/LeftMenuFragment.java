/*
 * Side menu fragment: it inflates the menu layout, styles the settings button, builds the category
 * list from the menu.json asset, and routes selections to the hosting MainDeck through
 * showFragment, which the click listeners call.
 */
package com.prideto.prideto;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.prideto.prideto.response.IdNamePair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeftMenuFragment extends BaseFragment {

	private ListView categoryList;
    private MenuAdapter menuAdapter;
    /**
     * Package-visible so LeftMenuItemClickListener can map a clicked position back to its entry;
     * the order follows menu.json.
     */
    ArrayList<IdNamePair> menuItems = new ArrayList<IdNamePair>();
    private View view;
	    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.left_menu, container, false);		
		
		initMenu();
		
		return view;
	}
	
	
    protected void initMenu() {

    	Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Vida32Pro.otf");
		
        Button settingsBtn = (Button)view.findViewById(R.id.settings);
		
        settingsBtn.setTypeface(font);
        settingsBtn.setText("        "+getString(R.string.Settings));
        settingsBtn.setOnClickListener(new LeftMenuSettingsListener(this));        
                        
		categoryList = (ListView)view.findViewById(R.id.category_list);
		
		String json = readAssetText(getActivity(), "menu.json");
		
		try {
			// Each entry needs "id", "title" and "image"; a missing key, bad JSON or null asset
			// text lands in the catch, keeping entries already added but leaving the list without
			// an adapter.
			JSONArray array = new JSONArray(json);
			for (int i= 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				IdNamePair pair = new IdNamePair();
				pair.id = obj.getInt("id");
				pair.name = obj.getString("title");
				pair.image = obj.getString("image");
				menuItems.add(pair);
			}
			
			menuAdapter = new MenuAdapter(getActivity(), menuItems);
	        categoryList.setAdapter(menuAdapter);
	        
		} catch (Exception e) {
			e.printStackTrace();
		}		
		        
		// Set outside the try, so clicks are wired even when parsing failed.
		categoryList.setOnItemClickListener(new LeftMenuItemClickListener(this));
    }
    
    void showFragment(Fragment fragment, int id) {
        // Does nothing when the fragment is detached or hosted by an activity other than MainDeck.
        if (getActivity() == null || !(getActivity() instanceof MainDeck)) {
            return;
        }
        MainDeck main = (MainDeck) getActivity();
        main.switchFragment(fragment, id);
    }
}
