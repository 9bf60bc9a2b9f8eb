/*
 * Keeps TaskListFragment.swipedPosition in step with the swipe list, so that one row's back view
 * is open at a time. Starting to open a row, or tapping any front view, first animates the
 * previously open row closed. Closing a row, tapping a back view or a list change resets the
 * position to -1, which means no row is open.
 */
package com.prideto.prideto;

import com.prideto.prideto.response.Task;
import com.prideto.swipelistview.BaseSwipeListViewListener;

class SwipeEventListener extends BaseSwipeListViewListener {

	final TaskListFragment fragment;

	SwipeEventListener(TaskListFragment f) {
		super();
		fragment = f;
	}

	@Override
	public void onClosed(int position, boolean fromRight) {
		fragment.swipedPosition = -1;
	}

	@Override
	public void onOpened(int position, boolean toRight) {
		fragment.swipedPosition = position;
	}

	@Override
	public void onMove(int position, float x) {
	}

	@Override
	public void onStartOpen(int position, int action, boolean right) {

		if (fragment.swipedPosition != -1) {
			fragment.listView.closeAnimate(fragment.swipedPosition);
		}
		// Set when the swipe starts; onOpened later stores the same position again.
		fragment.swipedPosition = position;
	}

	@Override
	public void onStartClose(int position, boolean right) {
	}

	@Override
	public void onClickFrontView(int position) {
		if (fragment.swipedPosition != -1) {
			fragment.listView.closeAnimate(fragment.swipedPosition);
		}
		// The position indexes the fragment's tasks list directly, the same list object the
		// adapter displays.
		Task task = fragment.tasks.get(position);
		fragment.openTaskDetail(task);
	}

	@Override
	public void onDismiss(int[] reverseSortedPositions) {
	}

	@Override
	public void onClickBackView(int position) {

		// A tap on the open row only closes it. The task stays in the list.
		fragment.swipedPosition = -1;
		fragment.listView.closeAnimate(position);

	}

	@Override
	public void onListChanged() {
		fragment.swipedPosition = -1;
	}

}
