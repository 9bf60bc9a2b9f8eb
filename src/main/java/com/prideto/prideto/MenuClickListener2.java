package com.prideto.prideto;

import android.view.View;

class MenuClickListener2 implements View.OnClickListener {

    final ProfileFragment owner;

    MenuClickListener2(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((MainDeck) this.owner.getActivity()).toggleSlidingMenu();
    }
}
