package com.prideto.prideto;

import android.content.DialogInterface;
import android.view.View;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;

/**
 * Handles the Yes and Cancel buttons of the delete confirmation for a single contact id.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    private final String contactId;

    final ContactsFragment fragment;

    DeleteConfirmListener(ContactsFragment fragment, String id) {
        this.fragment = fragment;
        contactId = id;
    }

    public void onClick(DialogInterface dialog, int button) {
        switch (button) {
            case DialogInterface.BUTTON_POSITIVE:
                fragment.blockTouches(fragment.getActivity());
                fragment.spinner.setVisibility(View.VISIBLE);

                // contactId is appended to the path unchanged.
                String surl = "https://api.service.example/contact/delete/" + contactId + "?session_key=" + fragment.session.sessionKey;
                // The spinner shown here is hidden by DeleteResponseCallback or by the reload it
                // triggers.
                fragment.request = new ApiRequest(fragment.getActivity(), ApiAction.CONTACT_DELETE, surl, 30000, 1, null, new DeleteResponseCallback(this));

                break;
            // Cancel sends no request. It closes any recorded open row and makes the list
            // clickable again.
            case DialogInterface.BUTTON_NEGATIVE:
                //no button
                if (fragment.selectedPosition > -1) {
                    fragment.listView.closeAnimate(fragment.selectedPosition);
                }

                fragment.listView.setClickable(true);

                break;
        }
    }
}
