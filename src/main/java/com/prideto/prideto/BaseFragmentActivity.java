/*
 * Base for the plain fragment activities, with shared helpers for copying files, reverse
 * geocoding, opening the browser or task detail screens, creating directories, blocking touches
 * and hiding the keyboard. Like BaseActivity, it keeps the "onSight" preference true while in the
 * foreground and registers itself as the app's current activity on resume.
 */
package com.prideto.prideto;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public class BaseFragmentActivity extends FragmentActivity {
	
	
	/**
	 * Overwrites out with the bytes of in. A missing file prints a message and ends the process
	 * with System.exit(0); any other IOException is only printed.
	 */
	public static void copyFile(String in, String out) { 
	    try {

	      
	    	File f1 = new File(in);
	    	File f2 = new File(out);
	        InputStream in1 = new FileInputStream(f1);

	        //For Overwrite the file.
	        OutputStream out1 = new FileOutputStream(f2);

	        byte[] buf = new byte[1024];
	        int len;
	        // read returns -1 at end of file, so the loop stops there; each pass writes only the
	        // len bytes just read.
	        while ((len = in1.read(buf)) > 0){
	        out1.write(buf, 0, len);
	        }
	        in1.close();
	        out1.close();
	        System.out.println("File copied.");
	    }
	    catch(FileNotFoundException ex){
	        System.out.println(ex.getMessage() + " in the specified directory.");
	        System.exit(0);
	    }
	    catch(IOException e){
	        System.out.println(e.getMessage());      
	    }
	}
	
	
	/**
	 * Asks the Geocoder for at most one match and joins its address lines, each followed by ", ",
	 * so lines "A" and "B" give "A, B, ". Any failure returns "", including an empty list, where
	 * get(0) throws and the catch takes it.
	 */
	public String getAddressFromLocation(double latitude,double longitude){
		String address = "";
		Geocoder gcd = new Geocoder(this, Locale.getDefault());
		List<Address> addresses;
		try {
			addresses = gcd.getFromLocation(latitude,longitude, 1);
			if (addresses != null) {
				
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// The bound is inclusive; a max index of -1 means there are no lines, so the
				// result is "".
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress
							.getAddressLine(i)).append(", ");
				}
				address = strReturnedAddress.toString();
			} else {
				address = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return address;
	}
	
	public void openWebBrowser(String url){
		// InternalWebBrowser reads the address from the "url" extra.
		Intent i = new Intent(this, InternalWebBrowser.class);
		i.putExtra("url", url);
		startActivity(i);
	}
	public void openTaskDetail(String taskId){
		Intent i = new Intent(this, TaskDetail.class);
		// TaskDetail gets the id under "push_taskId".
		i.putExtra("push_taskId", taskId);
		startActivity(i);
	}
	
	public void createDirectory(String name){//CREATE A DIRECTORY ONLY IF DIR DOESN'T EXIST
		File dataDir = new File(name);
		if(!dataDir.exists() && !dataDir.isDirectory()){
		    // create empty directory
		    if (dataDir.mkdirs())
		    { 
		        Log.i("CreateDir","data dir created");
		    }
		    else
		    {
		        Log.w("CreateDir","Unable to create data dir!");
		    }
		} else {
		    Log.i("CreateDir","data dir already exists");
		}

	}
	
	// Makes the window ignore touch events
	public void blockTouches(){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public void unblockTouches(){
		// Clears the flag set by blockTouches, so the window takes touches again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	public void hideKeyboard(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View v = getCurrentFocus();
		// With no focused view there is no window token, so nothing is hidden.
		if(v != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);

	}
	
	/**
	 * Same file and key as BaseActivity.saveOnSight, so both kinds of activity share one
	 * foreground flag.
	 */
	private void saveOnSightPreference(boolean onSight) {
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("onSight", onSight);
        editor.commit();
		
	}
	
	@Override
	protected void onPause() {
		saveOnSightPreference(false);
		super.onPause();


	}

	@Override
	protected void onResume() {
		// Set before super.onResume; pause clears it before super.onPause.
		saveOnSightPreference(true);
	    Prideto appState = ((Prideto)this.getApplication());
	    appState.setCurrentActivity(this);	
		super.onResume();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}


}
