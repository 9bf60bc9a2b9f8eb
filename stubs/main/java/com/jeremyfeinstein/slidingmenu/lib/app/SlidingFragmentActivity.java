// Stand-in for the SlidingMenu library's SlidingFragmentActivity (not available here): a small working
// replacement. The activity's content and the behind view set by setBehindContentView live together in a
// SlidingMenu view; getSlidingMenu() gives that view and toggle() switches between menu and content. Nothing is
// put on the window before the subclass's own setContentView (or onPostCreate, when it sets none), so
// requestWindowFeature still works after super.onCreate; until then findViewById also searches the behind view,
// so fragments can be added into it right after setBehindContentView.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu slidingMenu;
	private boolean installed;

	/** Sets the behind view from a layout. */
	public void setBehindContentView(int layoutResId) {
		SlidingMenu menu = getSlidingMenu();
		menu.setBehind(getLayoutInflater().inflate(layoutResId, menu, false));
	}

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
		}
		return slidingMenu;
	}

	/** Switches between the menu and the content. */
	public void toggle() {
		getSlidingMenu().toggle();
	}

	@Override
	public void setContentView(int layoutResId) {
		SlidingMenu menu = getSlidingMenu();
		setContentView(getLayoutInflater().inflate(layoutResId, menu, false));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getSlidingMenu().setContent(view, params);
		install();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if (slidingMenu != null) {
			install();
		}
	}

	@Override
	public <T extends View> T findViewById(int id) {
		if (!installed && slidingMenu != null) {
			T view = slidingMenu.findViewById(id);
			if (view != null) {
				return view;
			}
		}
		return super.findViewById(id);
	}

	private void install() {
		if (!installed) {
			installed = true;
			super.setContentView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
