// Stand-in for the SlidingMenu library's SlidingMenu view (not available here): a small working replacement.
// It is a FrameLayout holding the behind view (the menu) under the content view and shows one of the two:
// showContent() shows the content, toggle() switches. The look-and-feel settings (shadow, offset, fade, touch mode,
// mode) are only kept: the stand-in does not slide.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	/** Mode: the menu lies to the left of the content. */
	public static final int LEFT = 0;
	/** Touch mode: the content above the menu can't be dragged open. */
	public static final int TOUCHMODE_NONE = 2;

	private View behind;
	private View content;
	private boolean menuShowing;

	private int shadowWidthRes;
	private int shadowDrawableRes;
	private int behindOffsetRes;
	private float fadeDegree;
	private int touchModeAbove;
	private int mode;

	public SlidingMenu(Context context) {
		super(context);
	}

	/** Puts the view behind the content (replacing the previous one). */
	public void setBehind(View view) {
		if (behind != null) {
			removeView(behind);
		}
		behind = view;
		addView(view, 0);
		update();
	}

	/** Puts the view above the behind view (replacing the previous content). */
	public void setContent(View view, ViewGroup.LayoutParams params) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view, params);
		update();
	}

	public void showContent() {
		menuShowing = false;
		update();
	}

	public void toggle() {
		menuShowing = !menuShowing;
		update();
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	private void update() {
		if (behind != null) {
			behind.setVisibility(menuShowing || content == null ? View.VISIBLE : View.GONE);
		}
		if (content != null) {
			content.setVisibility(menuShowing ? View.GONE : View.VISIBLE);
		}
	}

	public void setShadowWidthRes(int resId) {
		shadowWidthRes = resId;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawableRes = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffsetRes = resId;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setTouchModeAbove(int touchMode) {
		touchModeAbove = touchMode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
