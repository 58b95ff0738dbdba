/*
 * Reads a bare JSON array, with no status wrapper, and builds one CountryType per element from its
 * id, title, show and notify fields, passed to the constructor in that order.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.economicCalendar.CountryType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ECCountryParser {
	
	public static List<CountryType> getCountries(String content) {
		List<CountryType> result = new ArrayList<>();
		// No exception is caught here, so malformed input passes a JSONException up to the caller.
		JSONArray countrryArray = new JSONArray(content);
		for (int i = 0; i < countrryArray.length(); i++) {
			JSONObject countryObject = countrryArray.getJSONObject(i);
			result.add(new CountryType(countryObject.getString("id"), countryObject.getString("title"), countryObject
					.getBoolean("show"), countryObject.getBoolean("notify")));
		}
		return result;
	}
	
}
