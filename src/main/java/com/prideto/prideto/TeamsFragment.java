/*
 * Shows the user's team as a swipeable list, either to browse and manage members or, in pick mode,
 * to select users and return their ids. onCreateView inflates the layout, and bindViews wires the
 * views, builds a TeamAdapter over the shared teams list and starts loadTeams. TeamListCallback
 * fills teams, then updateDistances and updateSearchSuggestions refresh the derived data. Row
 * taps, swipes, search picks and dialog buttons come back through small listener classes that read
 * and write the package-private fields here. Each request blocks touches and shows the spinner,
 * and its callback lifts both.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.User;
import com.prideto.swipelistview.SwipeListView;

import java.util.ArrayList;

public class TeamsFragment extends BaseFragment {
    /**
     * Must be set before onCreateView. bindViews reads it once to choose between the checkmark and
     * invite button, to hide the menu and to disable swiping.
     */
    public boolean pickMode;
    ProgressBar progressBar;
    private View rootView;
    SwipeListView listView;
    private ImageButton addButton;
    private ApiRequest request;
    User currentUser;
    private AutoCompleteTextView searchView;
    TeamAdapter teamAdapter;
    /**
     * Parallel to teams: after updateSearchSuggestions, index i holds the name of the team at
     * index i.
     */
    ArrayList<String> teamNames = new ArrayList<>();
    /**
     * Ids of the users whose selected flag is set. It is rebuilt on each pick-mode tap and
     * returned by DoneClickListener.
     */
    ArrayList<String> selectedUsers = new ArrayList<>();
    /**
     * Shared with TeamAdapter and mutated by the callbacks; call teamAdapter.notifyDataSetChanged
     * after changing it.
     */
    ArrayList<User> teams = new ArrayList<>();
    /**
     * Position of the row that is swiped open, or -1 when none is; TeamSwipeListener keeps it
     * current.
     */
    int openedPosition = -1;

    /**
     * Hides the search box when there are no teams. Otherwise teamNames is rebuilt so that index i
     * matches teams index i. TeamSearchItemClickListener relies on this to map a picked name back to a
     * row.
     */
    final void updateSearchSuggestions() {
        if (teams.size() != 0) {
            searchView.setVisibility(View.VISIBLE);
            // Rebuild so that name positions match the current team list
            teamNames.clear();
            for (int i = 0; i < teams.size(); i++) {
                User tempUser = teams.get(i);
                teamNames.add(tempUser.name);
            }
            // A new adapter is set each time so that the suggestions reflect the rebuilt name
            // list.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, teamNames);
            searchView.setAdapter(adapter);
        } else {
            searchView.setVisibility(View.GONE);
        }
    }

    final void updateDistances() {
        Location location = new LastLocationHelper(getActivity()).getLastKnownLocation();
        // When no last known location exists, the point (0, 0) is used, so distances are then
        // measured from that point.
        if(location == null){
            location = new Location("zero");
            location.setLatitude(0);
            location.setLongitude(0);
        }

        // A single Location is reused for every user; only its coordinates change in the loop.
        Location location2 = new Location("");
        for (int i = 0; i < teams.size(); i++) {
            User tempUser = teams.get(i);
            location2.setLatitude(tempUser.latitude);
            location2.setLongitude(tempUser.longitude);
            // distanceTo returns metres, and dividing by 1000 stores kilometres. For example, 2500
            // m becomes 2.5, which TeamAdapter then scales by its distance factor.
            tempUser.distance = location.distanceTo(location2) / 1000;
        }
    }

    final void goToLogin() {
        // getActivity is null when the fragment is detached; otherwise the cast expects the host
        // to be MainDeck.
        MainDeck mainDeck = (MainDeck) getActivity();
        if (mainDeck != null) {
            mainDeck.logout();
        }
    }

    /**
     * When activatedOnly is true, only activated users are requested and the callback prepends
     * them. When it is false, the current location is sent and the results are appended.
     * TeamListCallback hides the progress bar again.
     */
    void loadTeams(boolean activatedOnly) {
        blockTouches(getActivity());
        progressBar.setVisibility(View.VISIBLE);
        Location lastKnownLocation = new LastLocationHelper(getActivity()).getLastKnownLocation();
        // Same fallback as updateDistances; without a location the request then sends 0.0,0.0.
        if (lastKnownLocation == null) {
            lastKnownLocation = new Location("zero");
            lastKnownLocation.setLatitude(0);
            lastKnownLocation.setLongitude(0);
        }
        // The path ends in the segment "0,100", and the session key travels as a query parameter.
        String TEAM_LIST_URL = "https://api.teamapp.example/user/" +
                "list" +
                "/" +
                "0" +
                "," +
                "100" +
                "?session_key=" +
                currentUser.sessionKey;

        if (activatedOnly) {
            TEAM_LIST_URL = TEAM_LIST_URL + "&is_activated=1";
        } else {
            // For example, a location of 52.5, 13.4 appends "&location=52.5,13.4".
            TEAM_LIST_URL = TEAM_LIST_URL + "&location=" +
                    lastKnownLocation.getLatitude() +
                    "," +
                    lastKnownLocation.getLongitude();
        }
        // Passing activatedOnly to the callback is what decides between prepend and append.
        request = new ApiRequest(getActivity(),
                ApiAction.TEAM_LIST,
                TEAM_LIST_URL,
                30000,
                1,
                null,
                new TeamListCallback(this, activatedOnly));
    }

    private void bindViews() {
        // Reads the user held by the Prideto application object. An empty session key ends the
        // host activity instead of building the list, so none of the view fields get assigned.
        currentUser = ((Prideto) getActivity().getApplication()).user;
        if (currentUser.sessionKey.length() == 0) {
            Toast.makeText(getActivity(), "Session expired", Toast.LENGTH_SHORT).show();
            MainDeck mainDeck = (MainDeck) getActivity();
            if (mainDeck != null) {
                mainDeck.finish();
            }
        } else {
            progressBar = (ProgressBar) rootView.findViewById(R.id.spinner);
            progressBar.setVisibility(View.GONE);
            searchView = (AutoCompleteTextView) rootView.findViewById(R.id.autoComplete);
            // Suggestions appear after one typed character; the box stays hidden until
            // updateSearchSuggestions finds teams.
            searchView.setThreshold(1);
            searchView.setVisibility(View.GONE);
            searchView.setOnItemClickListener(new TeamSearchItemClickListener(this));
            addButton = (ImageButton) rootView.findViewById(R.id.add_new);
            if (pickMode) {
                addButton.setImageResource(R.drawable.selector_blue_checkmark);
                addButton.setOnClickListener(new DoneClickListener(this));
            } else {
                // Users with role 1 get no add button at all; other roles get the invite action.
                if (currentUser.role == 1) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setOnClickListener(new InviteClickListener(this));
                }
            }
            TextView title = (TextView) rootView.findViewById(R.id.navigation_title);
            title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans.ttf"));
            if (pickMode) {
                title.setText(R.string.Choose_Agent);
            }
            ImageButton menuButton = (ImageButton) rootView.findViewById(R.id.menu);
            if (pickMode) {
                menuButton.setVisibility(View.GONE);
            } else {
                menuButton.setOnClickListener(new TeamsMenuClickListener(this));
            }
            listView = (SwipeListView) rootView.findViewById(R.id.listView);
            // Only left swipes register. Outside pick mode they reveal the back view with the
            // delete button; in pick mode no swipe action applies.
            listView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
            if (pickMode) {
                listView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_NONE);
                listView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_NONE);
            } else {
                listView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
                listView.setSwipeActionRight(SwipeListView.SWIPE_ACTION_NONE);
            }
            // Offsets are given in dp and converted to pixels with dpToPx.
            listView.setOffsetLeft(dpToPx(280));
            listView.setOffsetRight(dpToPx(1));
            listView.setAnimationTime(500);
            listView.setSwipeOpenOnLongPress(false);
            // The adapter must exist before loadTeams, because TeamListCallback calls
            // teamAdapter.notifyDataSetChanged.
            teamAdapter = new TeamAdapter(getActivity(), teams, pickMode, this);
            listView.setAdapter(teamAdapter);
            listView.setSwipeListViewListener(new TeamSwipeListener(this));
            loadTeams(false);
        }
    }

    void onRowTapped(int position) {
        // In pick mode this flips the row's selected flag and recomputes selectedUsers from every
        // row, so the list always matches the flags. For example, selecting rows 0 and 2 yields
        // their two ids in list order. Outside pick mode it opens Profile with the user as an
        // extra.
        User tempUser = teams.get(position);
        if (pickMode) {
            tempUser.selected = !tempUser.selected;
            teamAdapter.notifyDataSetChanged();
            selectedUsers.clear();
            for (int i = 0; i < teams.size(); i++) {
                User user = teams.get(i);
                if (user.selected) {
                    selectedUsers.add(user.id);
                }
            }
        } else {
            Intent intent = new Intent(getActivity(), Profile.class);
            intent.putExtra("user", teams.get(position));
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.teams, container, false);
        // bindViews looks views up through rootView, so rootView must be assigned first.
        bindViews();
        return rootView;
    }

    public void clearTeams() {
        // The list is emptied and the adapter refreshed before reloading, so old rows disappear
        // while the request runs.
        teams.clear();
        teamAdapter.notifyDataSetChanged();
        loadTeams(false);
    }

    /**
     * Request code 100 comes from InviteClickListener. RESULT_OK with finishMeAndOpenLogin set
     * logs out through goToLogin.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    if (data.getExtras().getBoolean("finishMeAndOpenLogin")) {
                        goToLogin();
                    }
                }
        }
    }

    /**
     * Action 1 approves, using request type 2 with session_key sent as a parameter. Any other
     * action, such as 2 from DeclineClickListener or the delete dialog, calls delete with
     * session_key in the query and no parameters. Both requests use ApproveCallback, which reloads
     * the list on a non-empty result.
     */
    void sendMembershipAction(int action, String userId) {
        blockTouches(getActivity());
        progressBar.setVisibility(View.VISIBLE);
        String url;
        int requestType = 1;
        RequestParams requestParams = new RequestParams();
        if (action == 1) {
            url = "https://api.teamapp.example/user/" +
                    "approve" +
                    "/" +
                    userId;
            requestType = 2;
            requestParams.put("session_key", currentUser.sessionKey);
        } else {
            url = "https://api.teamapp.example/user/" +
                    "delete" +
                    "/" +
                    userId +
                    "?session_key=" + currentUser.sessionKey;
            requestParams = null;
        }
        request = new ApiRequest(getActivity(),
                ApiAction.USER_APPROVE,
                url,
                30000,
                requestType,
                requestParams,
                new ApproveCallback(this));
    }

    /**
     * In pick mode this only closes the open row. Otherwise the delete is refused with a toast
     * when the current user has role 1, the row is the current user, or the row's user has role 3;
     * only when none of these holds is the confirmation dialog shown.
     */
    public void confirmDelete(int position) {
        if (pickMode) {
            listView.closeAnimate(openedPosition);
        } else {
            User tempUser = teams.get(position);
            if (currentUser.role == 1 || currentUser.id.equals(tempUser.id) || tempUser.role == 3) {
                if (openedPosition > -1) {
                    listView.closeAnimate(openedPosition);
                }
                Toast.makeText(getActivity(), getString(R.string.You_cannot_delete_user), Toast.LENGTH_SHORT).show();
            } else {
                // One listener serves both buttons and tells them apart by the button constant.
                DialogInterface.OnClickListener listener = new TeamDeleteDialogListener(this, tempUser);
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.are_you_sure)
                        .setPositiveButton(R.string.YES, listener)
                        .setNegativeButton(R.string.Cancel, listener)
                        .show();
            }
        }
    }
}
