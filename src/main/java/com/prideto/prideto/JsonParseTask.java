/*
 * Parses a JSON string off the main thread and applies the result to a TaskMapFragment. The type
 * fixed at construction picks both steps. Type 0 parses description entries and fills the
 * fragment's place search list. Type 1 parses a location and moves the selected marker and the
 * camera to its lat and lng. doInBackground passes the first string to parseJson, and
 * onPostExecute passes the list to showResult on the UI thread.
 */
package com.prideto.prideto;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.SimpleAdapter;

import com.prideto.prideto.response.DescriptionJsonParser;
import com.prideto.prideto.response.LocationJsonParser;
import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

class JsonParseTask extends AsyncTask {

    int type;
    final TaskMapFragment owner;

    public JsonParseTask(TaskMapFragment owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Any parse failure is logged and yields null, as does an unknown type, so showResult then
     * does nothing.
     */
    protected List<HashMap<String, String>> parseJson(String... jsonString) {
        List<HashMap<String, String>> places = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonString[0]);
            switch (this.type) {
                case 0:
                    places = new DescriptionJsonParser().parse(jsonObject);
                    break;
                case 1:
                    places = new LocationJsonParser().parse(jsonObject);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
        }
        return places;
    }

    protected void showResult(List<HashMap<String, String>> result) {
        if (result != null) {
            switch (this.type) {
                case 0: {
                    String[] from = new String[]{"description"};
                    int[] to = new int[]{android.R.id.text1};
                    // Each entry's description value becomes one single-line row in the place
                    // search list.
                    SimpleAdapter adapter = new SimpleAdapter(this.owner.getActivity().getBaseContext(), result, android.R.layout.simple_list_item_1, from, to);
                    this.owner.placesSearch.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case 1: {
                    // Expects at least one entry. Only the first is used, and its lat and lng
                    // strings are parsed as doubles before the marker and camera are moved.
                    HashMap<String, String> place = result.get(0);
                    this.owner.selectedLatitude = Double.parseDouble(place.get("lat"));
                    this.owner.selectedLongitude = Double.parseDouble(place.get("lng"));
                    this.owner.addSelectedMarker();
                    this.owner.moveCamera(new LatLng(this.owner.selectedLatitude, this.owner.selectedLongitude));
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return parseJson((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((List) result);
    }
}
