/*
 * Copies JSON objects and arrays into plain Java maps and lists without any schema, one level
 * deep. Nested objects and arrays stay as org.json values inside the result. Parse errors are
 * printed, and an empty or partial collection is returned instead of an exception.
 */
package com.Ixmebex.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeneralParser {
	public static Map<String, Object> parseObject (String content) {
		Map<String, Object> res = new HashMap<String, Object>();
        try {
        	// If the text is malformed, the result is an empty map. JSON nulls are stored as the
        	// JSONObject.NULL sentinel, not as Java null.
        	JSONObject root = new JSONObject(content);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
            	String key = keys.next();
				res.put(key, root.get(key));
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return res;
	}
	/**
	 * Same copy as the String overload, but for an object the caller has already parsed.
	 */
	public static Map<String, Object> parseObject (JSONObject root) {
		Map<String, Object> res = new HashMap<String, Object>();
        try {
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
            	String key = keys.next();
				res.put(key, root.get(key));
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return res;
	}
	/**
	 * The cast to T is unchecked. Elements stay as whatever org.json produced, such as String,
	 * Integer or JSONObject, so a wrong T only fails where the caller reads an element.
	 */
	public static <T> List<T> parse (String root) {
		@SuppressWarnings("unchecked")
		List<T> res = new ArrayList<T>();
        try {
        	JSONArray items = new JSONArray(root);
            for (int i = 0; i < items.length(); i++) {
				res.add((T) items.get(i));
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return res;
	}

	/**
	 * Every element yields exactly one map, so the result always has the same length as root.
	 */
	public static List<Map<String, Object>> parseArray(JSONArray root) {
		List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < root.length(); i++) {
			Map<String, Object> res = new HashMap<String, Object>();
            try {
            	JSONObject obj = root.getJSONObject(i);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                	String key = keys.next();
					res.put(key, obj.get(key));
				}
            } catch (JSONException e) {
                // A non-object element is logged here and still added below as an empty map, which
                // keeps indexes aligned with root.
                e.printStackTrace();
            }
            result.add(res);
		}
		return result;
	}
}
