/*
 * Extracts first name, last name, email and id from a profile JSON object into a string map with
 * camel-case keys.
 */
package com.Ixmebex.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookIxmebexParser {
	public static synchronized Map<String, String> getFacebookProfile(String content) {
		Map<String, String> facebookProfile = new HashMap<String, String>();
		try {
			JSONObject profileJsonObject = new JSONObject(content);

			facebookProfile.put("firstName", profileJsonObject.getString("first_name"));
			facebookProfile.put("lastName", profileJsonObject.getString("last_name"));
			facebookProfile.put("email", profileJsonObject.getString("email"));
			// id is read with get and turned into text by String.valueOf, so both numeric and
			// string ids are accepted.
			facebookProfile.put("id", String.valueOf(profileJsonObject.get("id")));

		} catch (JSONException e) {
			// A missing field stops the extraction, and only the keys put before it are returned.
			e.printStackTrace();
		}
		return facebookProfile;
	}

}
