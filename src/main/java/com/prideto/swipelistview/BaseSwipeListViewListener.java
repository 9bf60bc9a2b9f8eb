package com.prideto.swipelistview;

/**
 * Receives the swipe events of a SwipeListView. Every method does nothing here; a listener
 * overrides the ones it needs.
 */
public class BaseSwipeListViewListener {

	/** The row at position is open; toRight tells the direction its front moved. */
	public void onOpened(int position, boolean toRight) {
	}

	/** The row at position is closed again. */
	public void onClosed(int position, boolean fromRight) {
	}

	/** The front of the row at position was dragged to x pixels from its resting place. */
	public void onMove(int position, float x) {
	}

	/** A drag starts to open the row at position with the swipe action of its direction. */
	public void onStartOpen(int position, int action, boolean right) {
	}

	/** A drag starts to close the open row at position. */
	public void onStartClose(int position, boolean right) {
	}

	/** The front of the closed row at position was tapped. */
	public void onClickFrontView(int position) {
	}

	/** The open row at position was tapped; the row is closed. */
	public void onClickBackView(int position) {
	}

	/** The rows at these positions were swiped away (swipe action dismiss). */
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/** The list data changed and every row was closed. */
	public void onListChanged() {
	}
}
