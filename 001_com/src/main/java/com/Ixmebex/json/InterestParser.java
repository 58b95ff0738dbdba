/*
 * Groups the entries of "statusInterests" by category, mapping each category to its signal ids in
 * array order.
 */
package com.Ixmebex.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterestParser {
	public static Map<String, List<String>> getStatusInterests (String content) {
    	Map<String, List<String>> result = new HashMap<String, List<String>>();
    	// There is no try here. Malformed content, a missing array or a missing field throws
    	// JSONException to the caller.
    	JSONObject root = new JSONObject(content);
    	JSONArray gids = root.getJSONArray("statusInterests");
    	for (int i = 0; i < gids.length(); i++) {
    		JSONObject interest = gids.getJSONObject(i);
    		String cat = interest.getString("category");
    		// A category's list is created on its first occurrence. Repeated signal ids within a
    		// category are kept.
    		if (!result.containsKey(cat)) {
    			result.put(cat, new ArrayList<String>());
    		}
    		result.get(cat).add(interest.getString("signalId"));
    	}
    	return result;
    }

}
