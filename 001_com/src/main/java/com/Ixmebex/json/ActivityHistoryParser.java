/*
 * Extracts the content string of each object in the response's result array, keeping their order.
 * The status field is not checked. Any JSONException, such as a missing content key, returns null
 * rather than a partial list.
 */
package com.Ixmebex.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHistoryParser {
	
	public static List<String> getHistoryList(String content) {
		
		List<String> stringList = new ArrayList<>();
		try {
			JSONObject resultObject = new JSONObject(content);
			JSONArray stringJsonArray = resultObject.getJSONArray("result");
			for (int stringIndex = 0; stringIndex < stringJsonArray.length(); stringIndex++) {
				JSONObject jsonObject = stringJsonArray.getJSONObject(stringIndex);
				stringList.add(jsonObject.getString("content"));
			}
			return stringList;
		} catch (JSONException e) {
			return null;
		}
		
	}
}
