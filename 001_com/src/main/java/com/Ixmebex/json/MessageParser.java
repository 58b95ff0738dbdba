/*
 * Reads small status replies into string maps that hold "status" and either a message or a
 * balance. Each method parses its input on its own and shares no state. getAddUser and getBalance
 * print a JSONException and may return a partial or empty map, while getChangePassword and
 * resendVerificationLinkMessage let it reach the caller.
 */
package com.Ixmebex.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
	
	public static synchronized Map<String,String> getAddUser(String content) {
		
		Map<String,String> map = new HashMap<String,String>(2);
		
		JSONObject mapObject;
		
		try {
			
			mapObject = new JSONObject(content);
			if (mapObject.getString("status").equalsIgnoreCase("success")) {
				
				map.put("status", mapObject.getString("status"));
				// On success the message is always the fixed text "ok", not anything from the
				// reply.
				map.put("message", "ok");
			}else {
				
				map.put("status", mapObject.getString("status"));
				// Failure text comes from "msg"; if that key is missing, the map keeps only the
				// status put just before.
				map.put("message", mapObject.getString("msg"));
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return map;
	}
	
	public static synchronized Map<String,String> getChangePassword(String content) {
		
		Map<String,String> map = new HashMap<String,String>(2);
		
		JSONObject mapObject = new JSONObject(content);
		
		if (mapObject.getString("status").equalsIgnoreCase("success")) {
			
			// A successful change stores no message entry, so callers must not expect one.
			map.put("status", mapObject.getString("status"));
		}else {
			
			map.put("status", mapObject.getString("status"));
			map.put("message", mapObject.getString("msg"));
		}
		return map;
	}
	
	public static synchronized Map<String,String> resendVerificationLinkMessage(String content) {
		
		Map<String,String> map = new HashMap<String,String>(2);
		
		JSONObject mapObject = new JSONObject(content);
		
		if (mapObject.getString("status").equalsIgnoreCase("success")) {
			
			map.put("status", mapObject.getString("status"));
			// Both branches read "message", where the other methods read "msg" on failure.
			map.put("message", mapObject.getString("message"));
		}else {
			
			map.put("status", mapObject.getString("status"));
			map.put("message", mapObject.getString("message"));
		}
		return map;
	}
	
	public static synchronized Map<String,String> getBalance(String content) {
		Map<String,String> map = new HashMap<String,String>(2);
		
		JSONObject mapObject;
		
		try {
			
			mapObject = new JSONObject(content);
			if (mapObject.getString("status").equalsIgnoreCase("success")) {
				
				map.put("status", mapObject.getString("status"));
				// get plus String.valueOf keeps a numeric or string balance as text, so 12.5
				// becomes "12.5".
				map.put("balance", String.valueOf(mapObject.get("balance")));
			}else {
				
				map.put("status", mapObject.getString("status"));
				map.put("message", mapObject.getString("msg"));
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return map;
	}
}
