/*
 * Parses the result array of a success response into Country objects. It returns null when status
 * is not success or when any JSONException occurs, so a field missing from one element discards
 * every country parsed so far.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.primary.Country;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryParser {
	
	public synchronized static List<Country> getCountryListFromWeb(String content) {
		try {
			JSONObject contentObject = new JSONObject(content);
			if (!contentObject.getString("status").equalsIgnoreCase("success")) {
				return null;
			}
			JSONArray countryArray = contentObject.getJSONArray("result");
			List<Country> countries = new ArrayList<>(countryArray.length());
			for (int arrayIndex = 0; arrayIndex < countryArray.length(); arrayIndex++) {
				Country country = new Country();
				JSONObject countryObject = countryArray.getJSONObject(arrayIndex);
				country.setId(countryObject.getLong("id"));
				country.setCountryName(countryObject.getString("countryName"));
				// The JSON countryCode value is stored through setPhoneNumber.
				country.setPhoneNumber(countryObject.getString("countryCode"));
				// nationality and residence must be JSON booleans or the strings true/false.
				// Anything else throws, and the method returns null.
				country.setNationality(countryObject.getBoolean("nationality"));
				country.setResidence(countryObject.getBoolean("residence"));
				countries.add(country);
			}
			return countries;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
