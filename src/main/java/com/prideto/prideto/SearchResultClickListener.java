/*
 * When a name is tapped in the TaskMapFragment search results, hides the keyboard and finds the
 * user by matching the row text in userNames. It then opens the info window of the marker stored
 * under that user's id and records the id as selectedUserId.
 */
package com.prideto.prideto;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.prideto.prideto.response.User;

class SearchResultClickListener implements AdapterView.OnItemClickListener {

    final TaskMapFragment owner;

    SearchResultClickListener(TaskMapFragment taskMapFragment) {
        this.owner = taskMapFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.hideKeyboard(this.owner.getActivity());
        // The row text must appear in userNames at the same index as the user in userList.
        int userIndex = this.owner.userNames.indexOf((String) ((TextView) view).getText());
        User searchedUser = this.owner.userList.get(userIndex);
        // If no marker is stored under the user's id, nothing is selected.
        for (String userId : this.owner.markerMap.keySet()) {
            if (userId.equals(searchedUser.id)) {
                this.owner.selectedUserId = userId;
                this.owner.markerMap.get(userId).showInfoWindow();
                return;
            }
        }
    }
}
