/*
 * When the profile address is clicked, opens MapActivity for the given user, passing the User
 * object and a mapType of 2 as extras.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

import com.prideto.prideto.response.User;

class OpenMapClickListener implements View.OnClickListener {

    final ProfileFragment owner;
    private final User user;

    OpenMapClickListener(ProfileFragment owner, User user) {
        this.owner = owner;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.owner.getActivity(), MapActivity.class);
        // putExtra with a User compiles only because User is Serializable or Parcelable.
        intent.putExtra("user", this.user);
        intent.putExtra("mapType", 2);
        this.owner.startActivity(intent);
    }
}
