/*
 * Opens the screen for a tapped side menu entry, choosing it by the entry's id from menu.json
 * rather than by its position.
 */
package com.prideto.prideto;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.prideto.prideto.response.IdNamePair;

class LeftMenuItemClickListener implements AdapterView.OnItemClickListener {

	final LeftMenuFragment owner;
	
	LeftMenuItemClickListener(LeftMenuFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		IdNamePair item = owner.menuItems.get(position);
		Fragment fragment = null;
		// Ids 0, 1, 3, 4 and 5 each open a new fragment and pass the id on to
		// MainDeck.switchFragment; any other id, such as 2, does nothing.
		switch (item.id) {
		case 0:
			fragment = new ProfileFragment();
			owner.showFragment(fragment, item.id);
			break;
		case 1:
			fragment = new TaskListFragment();
			owner.showFragment(fragment, item.id);
			break;
		case 3:
			
			fragment = new TeamsFragment();
			owner.showFragment(fragment, item.id);
			break;
		case 4:
			
			fragment = new TaskMapFragment();
			owner.showFragment(fragment, item.id);
			break;
		case 5:
			
			fragment = new ContactsFragment();
			owner.showFragment(fragment, item.id);
			break;
		default:
			// no-op
			break;
		}
	}
}
