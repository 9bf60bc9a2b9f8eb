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

    public void a() {
        fragment.selectedPosition = -1;
    }

    /**
     * Any recorded row is passed to listView.a before the tapped contact is selected.
     */
    public void a(int position) {
        if (fragment.selectedPosition != -1) {
            fragment.listView.a(fragment.selectedPosition);
        }

        fragment.selectContact(position);
    }

    public void a(int position, boolean isLeft) {
        fragment.selectedPosition = position;
    }

    public void b(int position, boolean isLeft) {
        fragment.selectedPosition = -1;
    }

    public void b(int position) {
        fragment.selectedPosition = -1;
        fragment.listView.a(position);
    }

    @Override
    public void onMove(int position, float offset) {
    }

    @Override
    public void onStartOpen(int position, int toPosition,
                  boolean isLeft) {
        // The previously recorded row is passed to listView.a before the new position replaces it.
        if (fragment.selectedPosition != -1) {
            fragment.listView.a(fragment.selectedPosition);
        }

        fragment.selectedPosition = position;
    }

    public void c(int position, boolean isLeft) {
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

}
