/*
 * Two checks on a JSON reply; malformed JSON throws JSONException to the caller.
 */
package com.Ixmebex.json;

import org.json.JSONObject;

public class ResponseParser {
	
	public static boolean isOk(String content) {
		
		JSONObject response = new JSONObject(content);
		// The substring test is case-sensitive: "failed" gives false, but "FAIL" gives true.
		if (response.has("status") && response.getString("status").contains("fail")) {
			
			return false;
		}
		return true;
	}
	
	public static boolean isTokenValid(String content) {
		
		JSONObject response = new JSONObject(content);
		if (response.has("msg") && response.getString("msg").equalsIgnoreCase("token is wrong!")) {
			
			return false;
		}
		return true;
	}
}
