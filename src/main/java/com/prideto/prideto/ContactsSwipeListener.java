package com.prideto.prideto;

import com.prideto.swipelistview.BaseSwipeListViewListener;

/**
 * Keeps fragment.selectedPosition in step with swipe events, so only the latest opened row is
 * recorded.
 */
class ContactsSwipeListener extends BaseSwipeListViewListener {
    final ContactsFragment fragment;

    ContactsSwipeListener(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    public void onListChanged() {
        fragment.selectedPosition = -1;
    }

    /**
     * Any recorded row is closed before the tapped contact is selected.
     */
    public void onClickFrontView(int position) {
        if (fragment.selectedPosition != -1) {
            fragment.listView.closeAnimate(fragment.selectedPosition);
        }

        fragment.selectContact(position);
    }

    public void onOpened(int position, boolean isLeft) {
        fragment.selectedPosition = position;
    }

    public void onClosed(int position, boolean isLeft) {
        fragment.selectedPosition = -1;
    }

    public void onClickBackView(int position) {
        fragment.selectedPosition = -1;
        fragment.listView.closeAnimate(position);
    }

    @Override
    public void onMove(int position, float offset) {
    }

    @Override
    public void onStartOpen(int position, int toPosition,
                  boolean isLeft) {
        // The previously recorded row is closed before the new position replaces it.
        if (fragment.selectedPosition != -1) {
            fragment.listView.closeAnimate(fragment.selectedPosition);
        }

        fragment.selectedPosition = position;
    }

    public void onStartClose(int position, boolean isLeft) {
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

}
