/*
 * Shared helpers for fragments: turning coordinates into an address string, converting dp to
 * pixels, reading an asset as UTF-8 text, switching touch input off and on for an activity's
 * window, and hiding the soft keyboard. None of them keeps state between calls, and dpToPx is the
 * only one that depends on the fragment itself.
 */
package com.prideto.prideto;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class BaseFragment extends Fragment {

	public String getAddressFromLocation( Context context, double latitude, double longitude) {
		Geocoder geocoder = new Geocoder(context, Locale.getDefault());
		String result = "";
		    try {
		        // At most one match is requested; if none comes back or the lookup fails, the
		        // catch leaves result as the empty string.
		        List <Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
		        if (addressList != null) {
		            Address returnedAddress = addressList.get(0);
		            StringBuilder strReturnedAddress = new StringBuilder("");
	
		            // The max index is inclusive, hence <=, and every line gets ", " after it, so
		            // lines A and B give "A, B, ".
		            for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
		                strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(", ");
		            }
		            result = strReturnedAddress.toString();
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		    return result;
	}
	
	public int dpToPx(int dp) {
	    // Multiplies by the screen density and truncates: 16 dp at density 2.0 gives 32, while 3
	    // dp at 1.5 gives 4.5, cut to 4.
	    int px = (int) TypedValue.applyDimension(
	            TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	    return px;
	}
	
	public String readAssetText(Context context, String fileName) {
		String ret = null;
		try {
			InputStream inputStream = context.getAssets().open(fileName);
			// The buffer is sized from available() and filled by one read; an IOException leaves
			// ret null for the caller to handle.
			int size = inputStream.available();
			byte[] buffer = new byte[size];
			inputStream.read(buffer);
			inputStream.close();			
			
			ret = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Mask and value are the same flag, and unblockTouches clears that same value.
	 */
	public void blockTouches(Activity activity) {
		android.view.Window window = activity.getWindow();		
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);		
	}
	
	public void unblockTouches(Activity activity) {
		android.view.Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);	
	}
	
	public void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
