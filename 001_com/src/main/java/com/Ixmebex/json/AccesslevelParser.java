/*
 * Turns the accessLevels object of a JSON document into a map from each symbol key to a map of
 * integer time-frame keys to integer levels. Example: {"accessLevels":{"EURUSD":{"60":2}}} yields
 * EURUSD -> {60 -> 2}.
 */
package com.Ixmebex.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccesslevelParser {
	
	public static Map<String, Map<Integer, Integer>> parsACLs(String content) {
		Map<String, Map<Integer, Integer>> ACLs = new HashMap<String, Map<Integer, Integer>>();
		try {
			JSONObject aclsArray = new JSONObject(content).getJSONObject("accessLevels");
			for (String symbol : aclsArray.keySet()) {
				JSONObject tfObject = aclsArray.getJSONObject(symbol);
				Map<Integer, Integer> tfMap = new HashMap<Integer, Integer>();
				for (String tf : tfObject.keySet()) {
					tfMap.put(Integer.valueOf(tf), tfObject.getInt(tf));
				}
				ACLs.put(symbol, tfMap);
			}
		} catch (JSONException e) {
			// On a JSONException, the symbols already parsed are returned rather than null.
			e.printStackTrace();
		}
		return ACLs;
	}
	
}
