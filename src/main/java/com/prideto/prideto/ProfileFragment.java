/*
 * Shows the current user's profile page with a map. onCreateView inflates the layout, prepares the
 * image loader, fills the views from the application's cached User through bindViews and creates
 * the profile request. Its ProfileResponseCallback later writes the server profile into the
 * package-visible views and drops a pin. onActivityCreated adds a SupportMapFragment as a child.
 * onResume obtains and configures the GoogleMap once, and onDestroyView removes the child map
 * again.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.prideto.prideto.response.User;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class ProfileFragment extends BaseFragment {

    private TextView addressView;
    /**
     * ProfileResponseCallback writes server values into these package-visible views; they are null
     * until bindViews runs.
     */
    TextView companyView;
    TextView dateView;
    TextView doneCountView;
    ApiRequest profileRequest;
    ProgressBar progressBar;
    TextView timeView;
    TextView openCountView;
    TextView usernameView;
    ImageView userIconView;
    /**
     * ImageLoader.getInstance returns one process-wide loader, the same one MessageAdapter uses.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions userIconOptions;
    private View rootView;
    private SupportMapFragment mapFragment;
    private GoogleMap googleMap;
    /**
     * Used for the working-hours check in bindViews and, by ProfileResponseCallback, to reformat
     * the last login time.
     */
    DateUtils dateUtils = new DateUtils();

    /**
     * Needs rootView and userIconOptions set first, as onCreateView does. It fills the header from
     * the User held by the application, so name, company and photo appear before the profile
     * request answers.
     */
    private void bindViews() {
        TextView navigationTitle = (TextView) this.rootView.findViewById(R.id.navigation_title);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans.ttf");
        navigationTitle.setTypeface(typeface);
        this.progressBar = (ProgressBar) this.rootView.findViewById(R.id.spinner);
        // The out-of-working-hours notice is only ever made visible here, never hidden again.
        if (!this.dateUtils.isWorkingNow(getActivity())) {
            ((TextView) this.rootView.findViewById(R.id.out_of_working_hours)).setVisibility(View.VISIBLE);
        }
        this.usernameView = (TextView) this.rootView.findViewById(R.id.username);
        this.addressView = (TextView) this.rootView.findViewById(R.id.address);
        this.companyView = (TextView) this.rootView.findViewById(R.id.company_name);
        this.dateView = (TextView) this.rootView.findViewById(R.id.date);
        this.timeView = (TextView) this.rootView.findViewById(R.id.time);
        this.openCountView = (TextView) this.rootView.findViewById(R.id.open_count);
        this.doneCountView = (TextView) this.rootView.findViewById(R.id.done_count);
        this.userIconView = (ImageView) this.rootView.findViewById(R.id.user_icon);
        this.usernameView.setTypeface(typeface);
        this.addressView.setTypeface(typeface);
        this.companyView.setTypeface(typeface);
        this.dateView.setTypeface(typeface);
        this.timeView.setTypeface(typeface);
        this.openCountView.setTypeface(typeface);
        this.doneCountView.setTypeface(typeface);
        User user = ((Prideto) getActivity().getApplication()).user;
        // An empty session key ends setup: the hosting MainDeck is finished, and the address map
        // link, menu and upgrade button are never wired.
        if (user.sessionKey.length() == 0) {
            Toast.makeText(getActivity(), "Session expired", Toast.LENGTH_SHORT).show();
            MainDeck parent = (MainDeck) getActivity();
            if (parent != null) {
                parent.finish();
                return;
            }
            return;
        }
        this.imageLoader.displayImage(user.imageUrl, this.userIconView, this.userIconOptions);
        this.usernameView.setText(user.name);
        this.companyView.setText(user.companyName);
        // Date and time stay blank until ProfileResponseCallback fills them from the last login.
        this.dateView.setText("");
        this.timeView.setText("");
        this.addressView.setText("");
        // The address comes from the device's last known location, not from the profile, and is
        // turned into text by getAddressFromLocation; with no known location it stays empty.
        Location lastKnownLocation = new LastLocationHelper(getActivity()).getLastKnownLocation();
        if (lastKnownLocation == null) {
            this.addressView.setText("");
        } else {
            this.addressView.setText(getAddressFromLocation(getActivity(), lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()));
        }
        this.addressView.setOnClickListener(new OpenMapClickListener(this, user));
        ((ImageButton) this.rootView.findViewById(R.id.menu)).setOnClickListener(new ProfileMenuClickListener(this));
        Button upgradeButton = (Button) this.rootView.findViewById(R.id.upgrade);
        // only managers get the upgrade button
        if (user.role == 3) {
            upgradeButton.setTypeface(typeface);
            upgradeButton.setOnClickListener(new UpgradeClickListener(this));
            return;
        }
        // The button is hidden for every role other than 3.
        upgradeButton.setVisibility(View.GONE);
    }

    /**
     * Drops a pin at latLng and moves the camera to it. Does nothing until onResume has obtained the
     * map.
     */
    void addMarker(LatLng latLng, String userName) {
        if (this.googleMap != null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(userName);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_user));
            this.googleMap.addMarker(markerOptions);
            moveCamera(latLng);
        }
    }

    /**
     * googleMap must be non-null, which addMarker checks before calling. The view ends at zoom 15
     * whatever the zoom-in step does, because the last call animates to that absolute level over
     * 2000 ms.
     */
    private void moveCamera(LatLng latLng) {
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
        this.googleMap.animateCamera(CameraUpdateFactory.zoomIn());
        this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(15.0f), 2000, null);
    }

    /**
     * Builds the path user/get/<id>?session_key=<key> from the application User, for example id 42
     * and key k give user/get/42?session_key=k. It shows the spinner, which
     * ProfileResponseCallback hides, and creates an ApiRequest with that callback.
     */
    private void loadProfile() {
        this.progressBar.setVisibility(View.VISIBLE);
        StringBuilder url = new StringBuilder("https://api.app.example/user/");
        url.append("get/").append(((Prideto) getActivity().getApplication()).user.id);
        url.append("?session_key=").append(((Prideto) getActivity().getApplication()).user.sessionKey);
        this.profileRequest = new ApiRequest(getActivity(), ApiAction.USER_PROFILE, url.toString(), 30000, 1, null, new ProfileResponseCallback(this));
    }

    /**
     * Order matters: userIconOptions must exist before bindViews displays the avatar, and
     * bindViews must bind progressBar before loadProfile shows it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreateView(inflater, container, bundle);
        this.rootView = inflater.inflate(R.layout.my_profile, container, false);
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        this.userIconOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.user_icon).showImageForEmptyUri(R.drawable.empty).showImageOnFail(R.drawable.user_icon).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();
        bindViews();
        loadProfile();
        return this.rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Adds the map fragment as a child of this fragment inside map_container; onResume later reads
     * its map from it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("onActivityCreated", "started");
        android.support.v4.app.FragmentManager fm = getChildFragmentManager();
        this.mapFragment = new SupportMapFragment();
        fm.beginTransaction().add(R.id.map_container, this.mapFragment).commit();
    }

    /**
     * mapFragment is set in onActivityCreated. commitAllowingStateLoss lets the removal go through
     * even after the fragment's state has been saved.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        android.support.v4.app.FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (this.mapFragment.isAdded()) {
            ft.remove(this.mapFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume that finds googleMap null; later resumes keep the existing
        // map and its settings.
        if (this.googleMap == null) {
            this.googleMap = this.mapFragment.getMap();
            // The application's mapViewId picks the type: 0 hybrid, 1 satellite, 2 normal; any
            // other value keeps the map's default type.
            switch (((Prideto) getActivity().getApplication()).mapViewId) {
                case 0:
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    break;
                case 1:
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case 2:
                    this.googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                default:
                    break;
            }
            this.googleMap.setMyLocationEnabled(true);
            this.googleMap.getUiSettings().b(true);
            // Zooms to level 17 here; a pin added later through addMarker moves the camera and
            // resets the zoom to 15.
            this.googleMap.animateCamera(CameraUpdateFactory.zoomTo(17.0f));
            this.googleMap.getUiSettings().a(false);
            this.googleMap.getUiSettings().b(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
