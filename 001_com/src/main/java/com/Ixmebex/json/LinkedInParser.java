/*
 * Reads two LinkedIn responses into string maps: the access-token reply and the member profile.
 * Both methods catch every exception, so a missing field leaves only the keys put before it. Both
 * are synchronized on the class lock.
 */
package com.Ixmebex.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LinkedInParser {
	public static synchronized Map<String, String> getAccessToken(String content) {
		// The capacity of 2 matches the two entries this method stores.
		Map<String, String> stringMap = new HashMap<String, String>(2);
		JSONObject jsonObject;
		try {

			jsonObject = new JSONObject(content);
			stringMap.put("access_token", jsonObject.getString("access_token"));
			// expires_in may be numeric. String.valueOf stores it as text, so 3600 becomes "3600".
			stringMap.put("expires_in", String.valueOf(jsonObject.get("expires_in")));


		} catch (Exception e) {
			e.printStackTrace();

		}
		return stringMap;
	}

	public static synchronized Map<String, String> getProfile(String content) {
		Map<String, String> stringMap = new HashMap<String, String>();
		JSONObject profileJsonObject;
		try {

			profileJsonObject = new JSONObject(content);


			stringMap.put("emailAddress", profileJsonObject.getString("emailAddress"));
			stringMap.put("firstName", profileJsonObject.getString("firstName"));
			stringMap.put("lastName", profileJsonObject.getString("lastName"));
			// id is read with get and String.valueOf, so both numeric and string ids are accepted.
			stringMap.put("id", String.valueOf(profileJsonObject.get("id")));



		} catch (Exception e) {


			e.printStackTrace();

		}
		return stringMap;
	}


}
