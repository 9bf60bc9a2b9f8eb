package com.prideto.swipelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.prideto.prideto.R;

import java.util.HashMap;

/**
 * A ListView whose rows slide sideways. A row holds a back view (R.id.back, with the row's
 * buttons) under a front view (R.id.front). A horizontal drag in an allowed direction moves the
 * front; released past half of the way it opens the row and shows the back, otherwise the row
 * closes again. Tapping a closed row's front reports onClickFrontView, tapping an open row
 * reports onClickBackView, then it closes. Buttons in the back view handle their own clicks.
 */
public class SwipeListView extends ListView {

	// Swipe modes: which directions may be dragged.
	public static final int SWIPE_MODE_NONE = 0, SWIPE_MODE_BOTH = 1, SWIPE_MODE_RIGHT = 2, SWIPE_MODE_LEFT = 3;
	// Swipe actions: reveal the back view, swipe the row away, or nothing.
	public static final int SWIPE_ACTION_REVEAL = 0, SWIPE_ACTION_DISMISS = 1, SWIPE_ACTION_NONE = 3;

	private int swipeMode = SWIPE_MODE_BOTH;
	private int swipeActionLeft = SWIPE_ACTION_REVEAL, swipeActionRight = SWIPE_ACTION_REVEAL;
	// Pixels of the front that stay visible when a row is open to the left / right
	private float offsetLeft, offsetRight;
	private long animationTime;
	private boolean openOnLongPress = true;
	private BaseSwipeListViewListener listener = new BaseSwipeListViewListener();

	/** Open rows by position; the value tells whether the front moved to the right. */
	private final HashMap<Integer, Boolean> opened = new HashMap<Integer, Boolean>();
	private final RowClicks rowClicks = new RowClicks();
	private final int touchSlop;

	// The touch in progress
	private float downX, downY, startX;
	private int downPosition = INVALID_POSITION;
	private View downFront;
	private boolean swiping;

	/** Closes every row when the data changes, since positions no longer match. */
	private final DataSetObserver resetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			opened.clear();
			listener.onListChanged();
		}
	};

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	public void setSwipeActionRight(int swipeActionRight) {
		this.swipeActionRight = swipeActionRight;
	}

	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setOffsetRight(float offsetRight) {
		this.offsetRight = offsetRight;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (getAdapter() != null) {
			getAdapter().unregisterDataSetObserver(resetObserver);
		}
		opened.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(resetObserver);
		}
		super.setAdapter(adapter == null ? null : new HeaderViewListAdapter(null, null, adapter) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return bindRow(position, super.getView(position, convertView, parent));
			}
		});
	}

	/** Slides the row at position back to closed; nothing happens unless it is open. */
	public void closeAnimate(int position) {
		Boolean right = opened.get(position);
		if (right != null) {
			View row = getChildAt(position - getFirstVisiblePosition());
			close(position, row != null ? frontOf(row) : null, right);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return track(ev) || super.onTouchEvent(ev);
	}

	/** Follows a horizontal drag of a row's front; true while the drag is ours. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				swiping = false;
				downX = ev.getX();
				downY = ev.getY();
				downPosition = pointToPosition((int) downX, (int) downY);
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				downFront = downPosition != INVALID_POSITION && row != null ? frontOf(row) : null;
				return false;

			case MotionEvent.ACTION_MOVE:
				if (downFront == null) {
					return false;
				}
				float dx = ev.getX() - downX;
				float dy = Math.abs(ev.getY() - downY);
				Boolean open = opened.get(downPosition);
				if (!swiping) {
					if (dy > touchSlop && dy >= Math.abs(dx)) {
						// The list scrolls; this touch moves no row.
						downFront = null;
						return false;
					}
					boolean right = dx > 0;
					// An open row may only be dragged back toward closed.
					boolean mayDrag = open == null ? isAllowed(right) : open != right;
					if (!mayDrag || Math.abs(dx) <= touchSlop || Math.abs(dx) <= dy) {
						return false;
					}
					swiping = true;
					downFront.animate().cancel();
					startX = downFront.getTranslationX();
					if (open == null) {
						listener.onStartOpen(downPosition, right ? swipeActionRight : swipeActionLeft, right);
					} else {
						listener.onStartClose(downPosition, right);
					}
				}
				float min = (open == null ? isAllowed(false) : !open) ? -distance(false) : 0;
				float max = (open == null ? isAllowed(true) : open) ? distance(true) : 0;
				float x = Math.max(min, Math.min(max, startX + dx));
				downFront.setTranslationX(x);
				listener.onMove(downPosition, x);
				return true;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!swiping) {
					return false;
				}
				swiping = false;
				float endX = downFront.getTranslationX();
				boolean toRight = endX > 0;
				if (endX != 0 && Math.abs(endX) > distance(toRight) / 2) {
					open(downPosition, downFront, toRight);
				} else {
					close(downPosition, downFront, toRight);
				}
				return true;
		}
		return swiping;
	}

	private boolean isAllowed(boolean right) {
		int action = right ? swipeActionRight : swipeActionLeft;
		boolean modeAllows = swipeMode == SWIPE_MODE_BOTH || swipeMode == (right ? SWIPE_MODE_RIGHT : SWIPE_MODE_LEFT);
		return swipeMode != SWIPE_MODE_NONE && modeAllows && action != SWIPE_ACTION_NONE;
	}

	/** How far the front travels to open in that direction, in pixels. */
	private float distance(boolean right) {
		float width = getWidth();
		boolean dismiss = (right ? swipeActionRight : swipeActionLeft) == SWIPE_ACTION_DISMISS;
		return dismiss ? width : Math.max(0, width - (right ? offsetRight : offsetLeft));
	}

	/** Where the front of a row open in that direction rests. */
	private float openX(boolean right) {
		return right ? distance(true) : -distance(false);
	}

	private void open(final int position, View front, boolean right) {
		ViewPropertyAnimator slide = front.animate().translationX(openX(right)).setDuration(animationTime);
		if ((right ? swipeActionRight : swipeActionLeft) != SWIPE_ACTION_DISMISS) {
			opened.put(position, right);
			listener.onOpened(position, right);
			return;
		}
		// The row slides out; the app then removes the item and the rows reset.
		opened.remove(position);
		slide.withEndAction(new Runnable() {
			@Override
			public void run() {
				listener.onDismiss(new int[] { position });
			}
		});
	}

	private void close(int position, View front, boolean fromRight) {
		opened.remove(position);
		if (front != null) {
			front.animate().translationX(0).setDuration(animationTime);
		}
		listener.onClosed(position, fromRight);
	}

	private static View frontOf(View row) {
		View front = row.findViewById(R.id.front);
		return front != null ? front : row;
	}

	/** Taps on the front and back views of the rows, and long presses on the front. */
	private class RowClicks implements View.OnClickListener, View.OnLongClickListener {
		@Override
		public void onClick(View v) {
			int position = getPositionForView(v);
			if (opened.containsKey(position)) {
				listener.onClickBackView(position);
				closeAnimate(position);
			} else if (position != INVALID_POSITION && v.getId() != R.id.back) {
				listener.onClickFrontView(position);
			}
		}

		@Override
		public boolean onLongClick(View v) {
			int position = getPositionForView(v);
			boolean right = !isAllowed(false);
			if (!openOnLongPress || position == INVALID_POSITION || opened.containsKey(position) || !isAllowed(right)) {
				return false;
			}
			listener.onStartOpen(position, right ? swipeActionRight : swipeActionLeft, right);
			open(position, v, right);
			return true;
		}
	}

	/** Rows are recycled, so each one handed out gets the listeners and its position's state. */
	private View bindRow(int position, View row) {
		View front = frontOf(row);
		front.setOnClickListener(rowClicks);
		front.setOnLongClickListener(rowClicks);
		View back = row.findViewById(R.id.back);
		if (back != null) {
			back.setOnClickListener(rowClicks);
		}
		Boolean right = opened.get(position);
		front.animate().cancel();
		front.setTranslationX(right == null ? 0 : openX(right));
		return row;
	}
}
