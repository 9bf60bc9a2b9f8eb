/*
 * Routes taps on the settings list by the id of the tapped entry, not by its position.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SettingsItemClickListener implements AdapterView.OnItemClickListener {
	
	final SettingsFragment fragment;
	
	SettingsItemClickListener(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Ids 0 to 6 open working hours, options, edit profile, change password, the help page,
		// the feedback email and the logout prompt; any other id does nothing. Edit profile and
		// change password start for a result with codes 100 and 101, which
		// SettingsFragment.onActivityResult checks.
		switch (this.fragment.items.get(position).id) {
		case 0:
			Intent workingHoursIntent = new Intent(this.fragment.getActivity(), WorkingHours.class);
		    this.fragment.startActivity(workingHoursIntent);
			break;
		case 1:
			Intent optionsIntent = new Intent(this.fragment.getActivity(), Options.class);
			this.fragment.startActivity(optionsIntent);
			break;
		case 2:
			Intent editProfileIntent = new Intent(this.fragment.getActivity(), EditProfile.class);
			this.fragment.startActivityForResult(editProfileIntent, 100);
			break;
		case 3:
			Intent changePasswordIntent = new Intent(this.fragment.getActivity(), ChangePassword.class);
			this.fragment.startActivityForResult(changePasswordIntent, 101);
			break;
		case 4:
			Intent helpIntent = new Intent(this.fragment.getActivity(), InternalWebBrowser.class);
			helpIntent.putExtra("url", "http://support.taskapp.example");
			this.fragment.startActivity(helpIntent);
			break;
		case 5:
			this.fragment.sendFeedbackEmail();
			break;
		case 6:
			// The list stays unclickable until the dialog's cancel button makes it clickable
			// again.
			this.fragment.settingsList.setClickable(false);
			this.fragment.confirmLogout();
			break;
		default:
		}
	}
}
