/*
 * Builds a Profile from a reply whose "status" is "success", filling the two country lists first
 * and then whichever optional personal and contact fields are present. getCountries turns a
 * country array into Country objects, keeping only entries whose flag, named by its second
 * argument, is true. Any other status gives an empty Profile; a parse error is printed and the
 * profile filled so far is returned.
 */
package com.Ixmebex.json;

import com.Ixmebex.enumIxmebex.Gender;
import com.Ixmebex.model.primary.Country;
import com.Ixmebex.model.primary.Profile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileParser {
	
	public static Profile getProfile(String content) {
		
		Profile profile = new Profile();
		
		
		try {
			
			JSONObject contentObject = new JSONObject(content);
			
			if (contentObject.getString("status").equalsIgnoreCase("success")) {
				
				// Both arrays are required and read before the optional fields, so if either is
				// missing none of the fields below are set.
				JSONArray nationalityCountriesJsonArray = contentObject.getJSONArray("nationalityCountries");
				
				profile.setNationalityCountries(getCountries(nationalityCountriesJsonArray, "nationality"));
				
				JSONArray resistanceCountriesJsonArray = contentObject.getJSONArray("resistanceCountries");
				
				profile.setResistanceCountries(getCountries(resistanceCountriesJsonArray, "residence"));
				
				if (contentObject.has("gender")) {
					
					// getEnum throws JSONException when the text matches no Gender constant, which
					// ends parsing at this point.
					profile.setGender(contentObject.getEnum(Gender.class, "gender"));
				}
				
				if (contentObject.has("firstName")) {
					
					profile.setFirstName(contentObject.getString("firstName"));
				}
				
				if (contentObject.has("lastName")) {
					
					profile.setLastName(contentObject.getString("lastName"));
				}
				
				// has() and getInt() treat the dotted name as one literal key, not as a path into
				// a nested object.
				if (contentObject.has("nationalityCountry.id")) {
					
					profile.setNationalityCountryId(contentObject.getInt("nationalityCountry.id"));
				}
				
				if (contentObject.has("resistanceCountry.id")) {
					
					profile.setResistanceCountryId(contentObject.getInt("resistanceCountry.id"));
				}
				
				if (contentObject.has("city")) {
					
					profile.setCity(contentObject.getString("city"));
				}
				
				if (contentObject.has("telephone")) {
					
					profile.setTelephone(contentObject.getString("telephone"));
				}
				
				if (contentObject.has("mobile")) {
					
					profile.setMobile(contentObject.getString("mobile"));
				}
				
				if (contentObject.has("skype")) {
					
					profile.setSkype(contentObject.getString("skype"));
				}
				
				if (contentObject.has("viber")) {
					
					profile.setViber(contentObject.getString("viber"));
				}
				
				if (contentObject.has("icq")) {
					
					profile.setIcq(contentObject.getString("icq"));
				}
				
				if (contentObject.has("yahooId")) {
					
					profile.setYahooId(contentObject.getString("yahooId"));
				}
				
				if (contentObject.has("linkedIn")) {
					
					profile.setLinkedIn(contentObject.getString("linkedIn"));
				}
				
				if (contentObject.has("line")) {
					
					profile.setLine(contentObject.getString("line"));
				}
				
				if (contentObject.has("whatsApp")) {
					
					profile.setWhatsApp(contentObject.getString("whatsApp"));
				}
				
				
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return profile;
	}
	
	/**
	 * The list is sized to the whole array, though filtering may leave it shorter; a JSONException
	 * here propagates to the catch in getProfile.
	 */
	private static List<Country> getCountries(JSONArray objects, String name) {
		
		List<Country> countries = new ArrayList<Country>(objects.length());
		
		for (int countryCounter = 0; countryCounter < objects.length(); countryCounter++) {
			
			JSONObject countryObject = objects.getJSONObject(countryCounter);
			
			// Every element must carry the flag as a boolean; with "nationality" true on two of
			// five countries, two are returned.
			if (countryObject.getBoolean(name)) {
				
				Country country = new Country();
				
				country.setId(countryObject.getLong("id"));
				
				country.setCountryName(countryObject.getString("countryName"));
				
				// The "countryCode" value is stored through setPhoneNumber.
				country.setPhoneNumber(countryObject.getString("countryCode"));
				
				countries.add(country);
			}
		}
		return countries;
	}
}
