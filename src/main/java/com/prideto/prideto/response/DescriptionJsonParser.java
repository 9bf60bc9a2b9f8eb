package com.prideto.prideto.response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a place autocomplete response. Each entry of "predictions" becomes one map with the
 * keys "description" (the text shown), "_id" and "reference" (used to ask for the place's
 * details).
 */
public class DescriptionJsonParser {

    public List<HashMap<String, String>> parse(JSONObject jObject) throws JSONException {
        List<HashMap<String, String>> places = new ArrayList<HashMap<String, String>>();
        JSONArray predictions = jObject.getJSONArray("predictions");

        for (int i = 0; i < predictions.length(); i++) {
            JSONObject prediction = predictions.getJSONObject(i);

            HashMap<String, String> place = new HashMap<String, String>();
            place.put("description", prediction.getString("description"));
            place.put("_id", prediction.optString("id"));
            place.put("reference", prediction.getString("reference"));
            places.add(place);
        }
        return places;
    }
}
