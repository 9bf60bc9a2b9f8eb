/*
 * Opens InternalWebBrowser on the sales page, passing a URL in the url extra that carries the
 * current User's session key as its session_key query parameter.
 */
package com.prideto.prideto;

import android.content.Intent;
import android.view.View;

class UpgradeClickListener implements View.OnClickListener {

    final ProfileFragment owner;

    UpgradeClickListener(ProfileFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.owner.getActivity(), InternalWebBrowser.class);
        StringBuilder url = new StringBuilder("https://app.example/mobile_sales");
        url.append("?session_key=").append(((Prideto) this.owner.getActivity().getApplication()).user.sessionKey);
        intent.putExtra("url", url.toString());
        this.owner.startActivity(intent);
    }
}
