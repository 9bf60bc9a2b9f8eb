package com.prideto.prideto.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a place details response into a single map with the keys "lat" and "lng", read from
 * result.geometry.location.
 */
public class LocationJsonParser {

    public List<HashMap<String, String>> parse(JSONObject jObject) throws JSONException {
        List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
        JSONObject location = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");

        HashMap<String, String> place = new HashMap<String, String>();
        place.put("lat", Double.toString(location.getDouble("lat")));
        place.put("lng", Double.toString(location.getDouble("lng")));
        places.add(place);
        return places;
    }
}
