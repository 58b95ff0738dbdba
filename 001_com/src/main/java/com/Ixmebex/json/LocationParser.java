/*
 * Copies seven string fields of a lookup response into a map, storing the "cc" value under the key
 * "country". Unlike the other parsers, it returns null rather than an empty map when parsing
 * fails.
 */
package com.Ixmebex.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser {

	public static Map<String, String> getIP(String content) {

		Map<String, String> sounds = new HashMap<String, String>();
		try {
			JSONObject jsonObject = new JSONObject(content);

			sounds.put("domain", jsonObject.getString("domain"));

			sounds.put("ip", jsonObject.getString("ip"));
			sounds.put("country", jsonObject.getString("cc"));

			sounds.put("api", jsonObject.getString("api"));
			sounds.put("member", jsonObject.getString("member"));
			sounds.put("ads", jsonObject.getString("ads"));
			sounds.put("aggreement", jsonObject.getString("aggreement"));

			// The map is returned only when every field is present. A single missing key discards
			// all the fields and gives null.
			return sounds;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

}
