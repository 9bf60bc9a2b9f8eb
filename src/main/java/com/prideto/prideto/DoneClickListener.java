/*
 * Finishes pick mode. It hands the ids collected in TeamsFragment.selectedUsers back to the caller
 * under the extra "users" with RESULT_OK, then finishes the hosting activity.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DoneClickListener implements View.OnClickListener {
    final TeamsFragment fragment;

    DoneClickListener(TeamsFragment teamsFragment) {
        fragment = teamsFragment;
    }

    @Override
    public void onClick(View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("users", fragment.selectedUsers);
        // setResult must run before finish so that the caller receives this result.
        fragment.getActivity().setResult(Activity.RESULT_OK, resultIntent);
        fragment.getActivity().finish();
    }
}
