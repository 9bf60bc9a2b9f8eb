/*
 * Keeps TeamsFragment.openedPosition in step with the swipe list. Starting to open a row first
 * closes the row already open, and closing, tapping a back view or changing the list resets the
 * value to -1. A tap on a front view closes any open row and then forwards the position to
 * onRowTapped.
 */
package com.prideto.prideto;

import com.prideto.swipelistview.BaseSwipeListViewListener;

class TeamSwipeListener extends BaseSwipeListViewListener {
    final TeamsFragment fragment;

    TeamSwipeListener(TeamsFragment teamsFragment) {
        fragment = teamsFragment;
    }

    @Override
    public void onClickFrontView(int position) {
        if (fragment.openedPosition != -1) {
            fragment.listView.closeAnimate(fragment.openedPosition);
        }
        fragment.onRowTapped(position);
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public void onListChanged() {
        fragment.openedPosition = -1;
    }

    @Override
    public void onClickBackView(int position) {
        // Cleared before closeAnimate so the fragment no longer treats this row as open.
        fragment.openedPosition = -1;
        fragment.listView.closeAnimate(position);
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
        if (fragment.openedPosition != -1) {
            fragment.listView.closeAnimate(fragment.openedPosition);
        }
        // Recorded as soon as opening starts; onOpened later sets the same position again.
        fragment.openedPosition = position;
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onOpened(int position, boolean toRight) {
        fragment.openedPosition = position;
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
        fragment.openedPosition = -1;
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }
}
