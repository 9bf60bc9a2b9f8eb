package com.prideto.prideto;

import com.prideto.swipelistview.a_2;

/**
 * Keeps openedPosition in step with the list so that at most one row stays open.
 */
class TeamSwipeListener extends a_2 {
    final TeamsFragment fragment;

    TeamSwipeListener(TeamsFragment teamsFragment) {
        fragment = teamsFragment;
    }

    @Override
    public void a(int position) {
        if (fragment.openedPosition != -1) {
            fragment.listView.a(fragment.openedPosition);
        }
        fragment.onRowTapped(position);
    }

    @Override
    public void a(int[] i) {
    }

    @Override
    public void a() {
        fragment.openedPosition = -1;
    }

    @Override
    public void b(int position) {
        fragment.openedPosition = -1;
        fragment.listView.a(position);
    }

    /**
     * Closes the previously open row before recording the new one.
     */
    @Override
    public void a(int i, int i1, boolean b) {
        if (fragment.openedPosition != -1) {
            fragment.listView.a(fragment.openedPosition);
        }
        fragment.openedPosition = i;
    }

    @Override
    public void a(int i, float v) {
    }

    @Override
    public void a(int i, boolean b) {
        fragment.openedPosition = i;
    }

    @Override
    public void b(int i, boolean b) {
        fragment.openedPosition = -1;
    }

    @Override
    public void c(int i, boolean b) {
    }
}
