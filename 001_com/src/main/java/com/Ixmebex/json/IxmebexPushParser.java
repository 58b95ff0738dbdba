/*
 * Turns one push payload in JSON into an IxmebexPush, or returns null when the payload has no
 * "subject" or when a required key is missing or of the wrong type. Every key read after that
 * first check is required except "status", and the subject decides which extra keys follow.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.IxmebexPush;

import org.json.JSONException;
import org.json.JSONObject;

public class IxmebexPushParser {
	
	public static synchronized IxmebexPush getIxmebexPush(String content) {
		
		IxmebexPush ixmebexPush = new IxmebexPush();
		
		try {
			
			JSONObject jsonObject = new JSONObject(content);
			
			if (!jsonObject.has("subject")) {
				return null;
			}
			
			ixmebexPush.setSubject(jsonObject.getString("subject"));
			
			ixmebexPush.setPatternType(jsonObject.getString("patternType"));
			
			ixmebexPush.setCatId(jsonObject.getInt("cat_id"));
			
			ixmebexPush.setDetail(jsonObject.getInt("detail"));
			
			if (jsonObject.has("status")) {
				
				ixmebexPush.setStatus(jsonObject.getInt("status"));
			}
			
			ixmebexPush.setSymbolId(jsonObject.getInt("symbol_id"));
			
			ixmebexPush.setPatternTrend(jsonObject.getString("patternTrend"));
			
			ixmebexPush.setMsg(jsonObject.getString("msg"));
			
			ixmebexPush.setText(jsonObject.getString("text"));
			
			ixmebexPush.setQuality(jsonObject.getInt("quality"));
			
			ixmebexPush.setTradeSize(jsonObject.getDouble("tradesize"));
			
			ixmebexPush.setNotify(jsonObject.getBoolean("notify"));
			
			
			// A subject of "signal", in any letter case, needs "accesslevel" and "gid"; every
			// other subject needs "timeFrame_id" instead.
			if (jsonObject.getString("subject").equalsIgnoreCase("signal")) {
				 ixmebexPush.setAccessLevel(jsonObject.getInt("accesslevel"));
				 
				 ixmebexPush.setGid(jsonObject.getInt("gid"));
			}else {
				
				ixmebexPush.setTimeFrameId(jsonObject.getInt("timeFrame_id"));
			}
			
		} catch (JSONException e) {
			// The half-filled object is dropped, so callers get null and never a partial push.
			return null;
		}		
		return ixmebexPush;
	}
	
}
