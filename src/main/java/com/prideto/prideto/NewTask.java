/*
 * Collects a new task's description, location, schedule and assignees and sends them to the server
 * in one request. initViews wires three tabs that open dialogs or pickers, sets up the map and
 * seeds the location from the device's last known position. Each picker starts with its own
 * request code: 100 for agents, 101 for a contact's address, 102 for a map location and 103 for
 * the schedule. onActivityResult uses that code to update the matching fields, and submitTask
 * reads them, checks the description and posts everything, with the reply going to
 * TaskResponseListener. A user passed as the "user" extra fixes the assignee and turns off the
 * other assignment controls.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prideto.prideto.network.ApiAction;
import com.prideto.prideto.network.ApiRequest;
import com.loopj.android.http.RequestParams;
import com.prideto.prideto.response.Contact;
import com.prideto.prideto.response.User;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a new task, assigned to selected user, if provided.
 *
 */

public class NewTask extends BaseFragmentActivity
{
    private GoogleMap map;
    /**
     * Coordinates of the task pin; they stay 0 until a location is found and are sent as they are,
     * so a task with no location goes out as "0.0,0.0".
     */
    private double latitude;
    private double longitude;
 
    /**
     * Seconds, since onActivityResult divides the picker's values by 1000; 0 means no schedule was
     * picked, and submitTask then leaves out both dates.
     */
    private long startDate = 0;
    private long endDate = 0;
    
    /**
     * Ids from the agent picker; each new pick replaces the list instead of adding to it.
     */
    ArrayList<String> selectedEmployees = new ArrayList<String>();
    
    private User currentUser;
    private User assignedUser;
    
    private EditText descriptionInput;
    
    TextView agentText;
    private TextView scheduleText;
    ImageButton saveButton;
    ProgressBar progressBar;
    
    /**
     * When true, submitTask asks the server to auto assign and sends no employee list; it defaults
     * to false and is forced false when a user was passed in.
     */
    boolean autoAssign;
    private String address = "";
    /**
     * Set from the contact picker and cleared again if the contact's address cannot be geocoded,
     * so a contact is only sent with a resolved location.
     */
    private Contact contact;
    
    /**
     * Finishes with a result telling the caller whether to open login.
     */
    void finishWithResult(boolean openLogin)
    {
        // The result code is always RESULT_OK; only the boolean extra tells the caller whether to
        // open login.
        Intent intent = new Intent();
        intent.putExtra("finishMeAndOpenLogin", openLogin);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    private void initViews()
    {
        progressBar = (ProgressBar) findViewById(R.id.spinner);
        progressBar.setVisibility(View.GONE);
        
        TextView navigationTitle = (TextView) findViewById(R.id.navigation_title);
        Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/OpenSans.ttf");
        navigationTitle.setTypeface(typeface);
        
        descriptionInput = (EditText) findViewById(R.id.content);
        saveButton = (ImageButton) findViewById(R.id.ok_button);
        agentText = (TextView) findViewById(R.id.agent_text);
        scheduleText = (TextView) findViewById(R.id.schedule_text);
        RelativeLayout tab1Layout = (RelativeLayout) findViewById(R.id.tab1);
        RelativeLayout tab2Layout = (RelativeLayout) findViewById(R.id.tab2);
        RelativeLayout tab3Layout = (RelativeLayout) findViewById(R.id.tab3);
        
        descriptionInput.setTypeface(typeface);
        agentText.setTypeface(typeface);
        scheduleText.setTypeface(typeface);
        
        TextView locationText = (TextView) findViewById(R.id.location_text);
        locationText.setTypeface(typeface);
        
        ImageView autoSwitch = (ImageView) findViewById(R.id.auto_agent);
        
        currentUser = ((Prideto) getApplication()).user;
        
        // An empty session key ends the activity after this toast, so the screen closes without
        // the map or any listener being set up.
        if (currentUser.sessionKey.length() == 0)
        {
            Toast.makeText(this, "Session expired", Toast.LENGTH_SHORT).show();
            finish();
        }
        else
        {
            // Role 1 users get neither the auto assign switch nor the agent tab, and submitTask
            // assigns such a user to their own task.
            if (currentUser.role != 1)
            {
                autoSwitch.setVisibility(View.VISIBLE);
                autoSwitch.setOnClickListener(new AutoAssignToggleListener(this, autoSwitch, tab3Layout));
            }
            
            saveButton.setOnClickListener(new SubmitClickListener(this));
            tab1Layout.setOnClickListener(new NewTaskLocationClickListener(this));
            tab2Layout.setOnClickListener(new NewTaskScheduleClickListener(this));
            
            if (currentUser.role != 1)
            {
                tab3Layout.setOnClickListener(new NewTaskAgentClickListener(this));
            }
            
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            if (mapFragment != null)
            {
                map = mapFragment.getMap();
                
                switch (((Prideto) getApplication()).mapViewId)
                {
                    case 0:
                        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                        break;
                        
                    case 1:
                        map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        break;
                        
                    case 2:
                        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        break;
                }
                
                map.getUiSettings().b(true);
                map.animateCamera(CameraUpdateFactory.zoomTo(17));
                map.getUiSettings().a(false);
                map.getUiSettings().b(false);
                // Runs only when the map exists, because the pin is drawn through map; the zoom to
                // 17 above gives way to the zoom 15 that updateMapMarker applies once a location
                // is found.
                useCurrentLocation();
            }
            
            Intent intent = getIntent();
            assignedUser = (User) intent.getSerializableExtra("user");
            
            // setOnClickListener makes a view clickable, so setClickable(false) must come after
            // the listener was attached for the agent tab to stop responding; with autoAssign
            // false, submitTask sends this user's id.
            if (assignedUser != null)
            {
                autoAssign = false;
                autoSwitch.setVisibility(View.GONE);
                tab3Layout.setClickable(false);
            }
        }
    }
    
    private void updateMapMarker()
    {
        // Clearing first keeps a single pin on the map, the latest chosen location.
        map.clear();
        
        MarkerOptions marker = new MarkerOptions();
        marker.position(new LatLng(latitude, longitude));
        marker.title(address);
        marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_task));
        map.addMarker(marker);
        
        moveCameraToTask();
    }
    
    private void moveCameraToTask()
    {
        // Jumps to zoom 15 on the pin, starts a one-step zoom-in, then animates back to zoom 15
        // over 2000 ms, leaving the camera at 15 over the pin.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 15f));
        map.animateCamera(CameraUpdateFactory.zoomIn());
        map.animateCamera(CameraUpdateFactory.zoomTo(15f), 2000, null);
    }
    
    final void showLocationChooser()
    {
        hideKeyboard();
        
        ArrayList<String> itemList = new ArrayList<String>();
        itemList.add(getString(R.string.Current_Location));
        itemList.add(getString(R.string.Map));
        itemList.add(getString(R.string.Choose_From_Contacts));
        
        String[] items = itemList.toArray(new String[itemList.size()]);
        
        Builder builder = new AlertDialog.Builder(this);
        // NewTaskLocationDialogListener gets the index of the tapped item: current location 0, map
        // 1, contacts 2.
        builder.setTitle(R.string.Select).setItems(
                items, new NewTaskLocationDialogListener(this));
        
        Dialog dialog = builder.create();
        dialog.show();
    }
    
    final void useCurrentLocation()
    {
        LastLocationHelper helper = new LastLocationHelper(this);
        Location location = helper.getLastKnownLocation();
        
        // Without a known position the fields fall back to 0, 0 and an empty address, and the pin
        // is not redrawn.
        if (location == null)
        {
            latitude = 0;
            longitude = 0;
            address = "";
            Toast.makeText(this, R.string.no_current_location, Toast.LENGTH_SHORT).show();
        }
        else
        {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // The address text is looked up from the coordinates, so the pin title and the sent
            // address come from the same lookup.
            address = getAddressFromLocation(latitude, longitude);
            updateMapMarker();
        }
    }
    
    final void openAgentPicker()
    {
        hideKeyboard();
        Intent intent = new Intent(this, AnyActivity.class);
        // The viewType extra, 1 here, 2 for contacts and 3 for a map location, lets AnyActivity
        // tell the three uses apart; request codes 100 to 103 must match the cases in
        // onActivityResult.
        intent.putExtra("viewType", 1);
        startActivityForResult(intent, 100);
    }
    
    final void clearAgentSelection()
    {
    }
    
    final void openContactPicker()
    {
        Intent intent = new Intent(this, AnyActivity.class);
        intent.putExtra("viewType", 2);
        startActivityForResult(intent, 101);
    }
    
    final void openLocationPicker()
    {
        Intent intent = new Intent(this, AnyActivity.class);
        intent.putExtra("viewType", 3);
        startActivityForResult(intent, 102);
    }
    
    final void openSchedulePicker()
    {
        hideKeyboard();
        Intent intent = new Intent(this, Schedule.class);
        startActivityForResult(intent, 103);
    }
    
    final void submitTask()
    {
    	// Trimming first means whitespace does not count: "  ab  " trims to "ab", length 2, which
    	// is below the minimum of 3 and only shows a toast.
    	String taskData = descriptionInput.getText().toString().trim();
    	
        if (taskData.length() < 3)
        {
            Toast.makeText(this, getString(R.string.Please_enter_task_data), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Touches are blocked and the save button hidden so the task cannot be submitted again
            // while the request is pending.
            blockTouches();
            hideKeyboard();
            progressBar.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.GONE);
            
            RequestParams requestParams = new RequestParams();
            requestParams.put("session_key", currentUser.sessionKey);
            // Built from the two doubles, for example latitude 0 and longitude 0 become "0.0,0.0".
            requestParams.put("location", latitude + "," + longitude);
            
            if (contact != null)
            {
                requestParams.put("contact", contact.id);
            }
            
            requestParams.put("priority", "normal");
            requestParams.put("address", address);
            requestParams.put("data", taskData);
            
            if (autoAssign)
            {
                requestParams.put("autoassign", Boolean.valueOf(true));
            }
            else
            {
                // Assignee choice, first match wins: a role 1 user is assigned to themself;
                // otherwise, with no user passed in, the picked agent ids are joined; otherwise
                // the passed user's id is used.
                String employeeList = "";
                
                if (currentUser.role == 1)
                {
                    employeeList = currentUser.id;
                }
                else if (assignedUser == null)
                {
                    // Joins with a trailing comma, then drops the last character: ids "7" and "9"
                    // give "7,9," and then "7,9"; an empty list stays empty and the field is left
                    // out.
                    for (int i = 0; i < selectedEmployees.size(); i++)
                    {
                        employeeList += selectedEmployees.get(i) + ",";
                    }
                    
                    if (employeeList.length() > 0)
                    {
                        employeeList = employeeList.substring(0, employeeList.length()-1);
                    }
                }
                else
                {
                    employeeList = assignedUser.id;
                }
                
                if (employeeList.length() > 0)
                {
                    requestParams.put("employees", employeeList);
                }
            }
            
            // A picked schedule always sets both dates together, so checking startDate alone
            // decides whether both are sent.
            if (startDate != 0)
            {
                requestParams.put("startdate", startDate);
                requestParams.put("deadline", endDate);
            }
            
            new ApiRequest(this, ApiAction.TASK_ADD,
                    "https://api.tasks.example/task/add", 30000,
                    2, requestParams,
                    new TaskResponseListener(this));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode)
        {
            case 100:// select agent
                
                if (resultCode == Activity.RESULT_OK)
                {
                    // Clearing empties only the old list object before the picker's "users" list
                    // replaces it; the label then shows the count, for example the Agent string
                    // followed by " +2" for two ids.
                    selectedEmployees.clear();
                    selectedEmployees = (ArrayList<String>)data.getExtras().get("users");
                    
                    agentText.setText(getString(R.string.Agent) + " +" + selectedEmployees.size());
                }
                
                break;
                
            case 101:// select address
                
                if (resultCode == Activity.RESULT_OK)
                {
                    Bundle bundle = data.getExtras();
                    // Set before the address check so it can be cleared below when geocoding
                    // fails.
                    contact = (Contact) data.getSerializableExtra("contact");
                    String selectedAddress = bundle.getString("address");
                    
                    if (selectedAddress.length() > 0)
                    {
                        List<Address> geocoder_results = null;
                        try
                        {
                            Geocoder geocoder = new Geocoder(this);
                            // Asks for up to 10 matches but uses only the first; an IOException
                            // leaves the result null, which is handled like no match.
                            geocoder_results = geocoder.getFromLocationName(selectedAddress, 10);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        
                        if (geocoder_results == null || geocoder_results.isEmpty())
                        {
                            contact = null;
                            Toast.makeText(this, R.string.Unidentified_address, Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            // This local variable hides the field, hence this.address below; the
                            // stored text is looked up from the first match's coordinates, not
                            // taken from the address string the picker returned.
                            Address address = geocoder_results.get(0);
                            
                            latitude = address.getLatitude();
                            longitude = address.getLongitude();
                            
                            this.address = getAddressFromLocation(latitude,longitude);
                            updateMapMarker();
                        }
                    }
                    else
                    {
                        contact = null;
                        Toast.makeText(this, R.string.Unidentified_address, Toast.LENGTH_SHORT).show();
                    }
                }
                
                break;
                
            case 102:// select location
                
                if (resultCode == Activity.RESULT_OK)
                {
                    Bundle bundle = data.getExtras();
                    latitude = bundle.getDouble("selectedLocationLat");
                    longitude = bundle.getDouble("selectedLocationLng");
                    address = getAddressFromLocation(latitude, longitude);
                    updateMapMarker();
                }
                
                break;
                
            case 103:// select schedule
            
                if (resultCode == Activity.RESULT_OK)
                {
                    Bundle bundle = data.getExtras();
                    // The picker returns milliseconds and integer division keeps whole seconds, so
                    // 90500 becomes 90; the display strings come separately from the picker and
                    // are shown on two lines.
                    startDate = bundle.getLong("selectedStartDate") / 1000;
                    endDate = bundle.getLong("selectedEndDate") / 1000;
                    
                    String startDateText = bundle.getString("startDate");
                    String endDateText = bundle.getString("endDate");
                    scheduleText.setText(startDateText + "\n" + endDateText);
                    
                }
                
                break;
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.new_task);
        
        initViews();
    }
    
	@Override
	protected void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(getApplicationContext()).activityStart(this);
	}
	
	@Override
	protected void onStop()
	{
		EasyTracker.getInstance(getApplicationContext()).activityStop(this);
		super.onStop();
	}
}
