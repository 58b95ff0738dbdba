/*
 * Reads minPip, maxPip and minQuality as ints into a new LimitValue. On a JSON error the exception
 * is printed, and the object is returned with only the fields set before the failure.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.filterNotif.LimitValue;

import org.json.JSONException;
import org.json.JSONObject;

public class LimitValueParser {
	public static synchronized LimitValue getLimitValue(String content) {
		LimitValue limitValue = new LimitValue();
		try {
			JSONObject jsonObject = new JSONObject(content);
			limitValue.setMinPip(jsonObject.getInt("minPip"));
			limitValue.setMaxPip(jsonObject.getInt("maxPip"));
			limitValue.setMinQuality(jsonObject.getInt("minQuality"));

			
		} catch (JSONException e) {
			
			e.printStackTrace();
		
		}
		return limitValue;
	}
}
