/*
 * Ends the walkthrough when tapped. It stores the boolean "intro" as true in the private
 * preferences named after the app, then finishes the WalkThrough activity.
 */
package com.prideto.prideto;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class SkipClickListener implements View.OnClickListener {
    final WalkThrough activity;

    SkipClickListener(WalkThrough walkThrough) {
        activity = walkThrough;
    }

    @Override
    public void onClick(View view) {
        SharedPreferences.Editor editor = this.activity.getSharedPreferences(this.activity.getString(R.string.app_name),
                Context.MODE_PRIVATE).edit();
        editor.putBoolean("intro", true);
        // commit writes synchronously, so the flag is saved before finish runs.
        editor.commit();
        this.activity.finish();
    }
}
