/*
 * Returns the "msg" text when "status" is "failed" or "fail", and otherwise the string "0".
 * Malformed JSON, a missing status or a missing msg also gives "0".
 */
package com.Ixmebex.json;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser {
	public static String check(String content) {
		String error = "0";
		try {

			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.getString("status").equals("failed")
					|| jsonObject.getString("status").equals("fail")) {
				error = jsonObject.getString("msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
		return error;
	}
}
