/*
 * Shows a Google map of team members or lets the user pick a place, depending on placesMode as
 * read in onCreateView. The map exists only after onActivityCreated has added a child
 * SupportMapFragment and onResume has fetched it, but team mode already starts loadTeams in
 * onCreateView. So addTeamMarkers is called from both onResult and onResume, and it draws only
 * once both the map and the list are there. In places mode, typing starts an autocomplete fetch
 * and choosing a suggestion starts a details fetch, both through UrlFetchTask and downloadUrl. The
 * chosen coordinates end up in selectedLatitude and selectedLongitude, which the ok button hands
 * to AnyActivity.
 */
package com.prideto.prideto;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.network.ResultCallback;
import com.prideto.prideto.response.User;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The team map: one pin per team member, found by name through the search box. In placesMode
 * (AnyActivity viewType 3) it picks a place instead: typed text is looked up in the places service,
 * the chosen place is pinned, and the ok button returns its position.
 */
public class TaskMapFragment extends BaseFragment implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener, ResultCallback {

	/**
	 * Read only in onCreateView, so it must be set before the view is created; changing it later
	 * rewires nothing.
	 */
	public boolean placesMode;
	CustomAutoCompleteTextView placesSearch;
	/**
	 * Stay 0,0 until a place's details arrive, so pressing ok before that returns 0,0.
	 */
	double selectedLatitude, selectedLongitude;
	JsonParseTask pendingAutocomplete, pendingDetails;
	/**
	 * Index i of userNames names userList index i, as SearchResultClickListener expects.
	 */
	ArrayList<String> userNames = new ArrayList<String>();
	ArrayList<User> userList = new ArrayList<User>();
	/**
	 * Team markers keyed by member id. The map is rebuilt from scratch on each addTeamMarkers, and
	 * a repeated id keeps only the last marker.
	 */
	HashMap<String, Marker> markerMap = new HashMap<String, Marker>();
	String selectedUserId;

	private View rootView;
	private ProgressBar progressBar;
	private AutoCompleteTextView searchView;
	private SupportMapFragment mapFragment;
	private GoogleMap googleMap;
	/**
	 * The logged-in user from the application: its session key signs the team request and its
	 * position is where the camera centres.
	 */
	private User user;

	/**
	 * Same request as TeamsFragment.loadTeams(false); the result arrives in onResult.
	 */
	private void loadTeams() {
		blockTouches(getActivity());
		progressBar.setVisibility(View.VISIBLE);
		android.location.Location lastKnownLocation = new LastLocationHelper(getActivity()).getLastKnownLocation();
		if (lastKnownLocation == null) {
			lastKnownLocation = new android.location.Location("zero");
			lastKnownLocation.setLatitude(0);
			lastKnownLocation.setLongitude(0);
		}
		String teamListUrl = "https://api.teamapp.example/user/list/0,100?session_key=" + user.sessionKey
				+ "&location=" + lastKnownLocation.getLatitude() + "," + lastKnownLocation.getLongitude();
		// The request is not kept; this fragment itself is the callback.
		new ApiRequest(getActivity(), ApiAction.TEAM_LIST, teamListUrl, 30000, 1, null, this);
	}

	@Override
	public void onResult(ArrayList<?> result, String errorMessage, double errorCode) {
		// The panel may have been replaced before the team list came back.
		if (!isAdded()) {
			return;
		}
		// An exact 403.8 logs out and returns before the touch block and spinner are cleared.
		if (errorCode == 403.8) {
			((MainDeck) getActivity()).logout();
			return;
		}
		if (errorMessage.length() > 0) {
			// A 403 with a message is silent, but still falls through to unblock.
			if (errorCode != 403.0) {
				Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
			}
		} else if (result.size() != 0) {
			userList.clear();
			userNames.clear();
			for (int i = 0; i < result.size(); i++) {
				User member = (User) result.get(i);
				userList.add(member);
				userNames.add(member.name);
			}
			searchView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, userNames));
			addTeamMarkers();
		}
		unblockTouches(getActivity());
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Does nothing until onResume has obtained the map; onResume calls it again then.
	 */
	private void addTeamMarkers() {
		if (googleMap == null) {
			return;
		}
		markerMap.clear();
		for (int i = 0; i < userList.size(); i++) {
			User member = userList.get(i);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(new LatLng(member.latitude, member.longitude));
			markerOptions.title(member.name);
			markerOptions.snippet(member.description);
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user));
			markerMap.put(member.id, googleMap.addMarker(markerOptions));
		}
		// The camera always moves to the logged-in user, even when the team list is empty. This
		// also happens in places mode, where onResume calls this with no members.
		moveCamera(new LatLng(user.latitude, user.longitude));
	}

	/**
	 * Pins the place JsonParseTask has just stored in selectedLatitude/selectedLongitude.
	 */
	void addSelectedMarker() {
		// Clearing the map removes every earlier pin, team markers included, so only the latest
		// chosen place is shown.
		googleMap.clear();
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(selectedLatitude, selectedLongitude));
		markerOptions.title(placesSearch.getText().toString());
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_task));
		googleMap.addMarker(markerOptions);
	}

	void moveCamera(LatLng latLng) {
		// Jumps to zoom 15, then animates one zoom step in and back to 15 over 2000 ms.
		googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
		googleMap.animateCamera(CameraUpdateFactory.zoomIn());
		googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f), 2000, null);
	}

	/**
	 * Runs on UrlFetchTask's background thread and returns the whole response body.
	 */
	String downloadUrl(String strUrl) throws IOException {
		StringBuilder data = new StringBuilder();
		HttpURLConnection urlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
		try {
			InputStream iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream, "UTF-8"));
			String line;
			// readLine drops line breaks, so the body comes back as one line with the lines joined
			// directly.
			while ((line = br.readLine()) != null) {
				data.append(line);
			}
			br.close();
		} finally {
			// Runs even when reading throws; the IOException still reaches the caller.
			urlConnection.disconnect();
		}
		return data.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Fewer than two characters sends nothing: typing a gives no request, ab does, and every
		// later change starts another fetch.
		if (s.length() < 2) {
			return;
		}
		try {
			String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input="
					+ URLEncoder.encode(s.toString(), "UTF-8") + "&sensor=false&key=YOUR_API_KEY";
			// UrlFetchTask is given 0 here for autocomplete and 1 for place details.
			new UrlFetchTask(this, 0).execute(new String[]{url});
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * A place suggestion was chosen: its details give the position.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		hideKeyboard(getActivity());
		// Suggestion items are maps; their reference key names the place for the details request.
		HashMap<String, String> place = (HashMap<String, String>) parent.getItemAtPosition(position);
		String url = "https://maps.googleapis.com/maps/api/place/details/json?reference="
				+ place.get("reference") + "&sensor=false&key=YOUR_API_KEY";
		new UrlFetchTask(this, 1).execute(new String[]{url});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The menu button gets this listener only in team mode and the ok button only in places
		// mode.
		case R.id.menu:
			hideKeyboard(getActivity());
			((MainDeck) getActivity()).toggleSlidingMenu();
			break;
		case R.id.ok_button:
			((AnyActivity) getActivity()).setResultLocation(selectedLatitude, selectedLongitude);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.task_map, container, false);
		user = ((Prideto) getActivity().getApplication()).user;
		progressBar = (ProgressBar) rootView.findViewById(R.id.spinner);
		progressBar.setVisibility(View.GONE);
		searchView = (AutoCompleteTextView) rootView.findViewById(R.id.autoComplete);
		placesSearch = (CustomAutoCompleteTextView) rootView.findViewById(R.id.places_search);
		ImageButton menuButton = (ImageButton) rootView.findViewById(R.id.menu);
		ImageButton okButton = (ImageButton) rootView.findViewById(R.id.ok_button);
		if (placesMode) {
			searchView.setVisibility(View.GONE);
			menuButton.setVisibility(View.GONE);
			placesSearch.addTextChangedListener(this);
			placesSearch.setOnItemClickListener(this);
			okButton.setOnClickListener(this);
		} else {
			placesSearch.setVisibility(View.GONE);
			okButton.setVisibility(View.GONE);
			// Names are suggested from the first typed character.
			searchView.setThreshold(1);
			searchView.setOnItemClickListener(new SearchResultClickListener(this));
			menuButton.setOnClickListener(this);
			// Runs before the map exists; onResult then fills the lists and onResume draws them.
			loadTeams();
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A new map fragment is added into map_container. The commit runs later, so the map is
		// fetched in onResume, not here.
		mapFragment = new SupportMapFragment();
		getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume sets up the map; later resumes keep the existing map and markers.
		if (googleMap == null) {
			googleMap = mapFragment.getMap();
			// The saved map choice is 0 hybrid, 1 satellite, 2 normal; any other value keeps the
			// default type.
			switch (((Prideto) getActivity().getApplication()).mapViewId) {
			case 0:
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			case 1:
				googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
				break;
			case 2:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			}
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().b(true);
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(17.0f));
			googleMap.getUiSettings().a(false);
			googleMap.getUiSettings().b(false);
			// Draws the team if its list arrived before the map did.
			addTeamMarkers();
		}
	}
}
