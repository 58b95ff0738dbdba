/*
 * Builds a map of membership plans from a JSON array, keyed by each plan's "type". Each element
 * fills a Plan with scalar fields plus small maps for OS support, rate, time frames and optional
 * long-term pricing. Parsing stops at the first bad element, and the plans stored before it are
 * still returned.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.membershipPlan.Plan;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipPlanParser {
	
	public static Map<String, Plan> getAllPlans(String content) {
		
		Map<String, Plan> planMap = new HashMap<String,Plan>();
		
		try {
			
			JSONArray planArray = new JSONArray(content);
			
			for (int i = 0; i < planArray.length(); i++) {
				
				Plan plan = new Plan();
				
				JSONObject jsonPlan = planArray.getJSONObject(i);
				
				plan.setType(jsonPlan.getString("type"));
				plan.setTitle(jsonPlan.getString("title"));
				plan.setPrice(jsonPlan.getInt("price"));
				plan.setSymbolNumber(jsonPlan.getInt("symbolNumber"));
				
				Map<String,Boolean> osSuppurt = new HashMap<String,Boolean>();
				// All four OS flags must be present as booleans; a missing one raises
				// JSONException and the current plan is never added.
				JSONObject jsonOs = jsonPlan.getJSONObject("osSupport");
				osSuppurt.put("ios", jsonOs.getBoolean("ios"));
				osSuppurt.put("windows", jsonOs.getBoolean("windows"));
				osSuppurt.put("android", jsonOs.getBoolean("android"));
				osSuppurt.put("linux", jsonOs.getBoolean("linux"));
				plan.setOsSupport(osSuppurt);
				
				Map<String,Integer> rate = new HashMap<String,Integer>();
				JSONObject jsonRate = jsonPlan.getJSONObject("rate");
				rate.put("TS", jsonRate.getInt("TS"));
				rate.put("TA", jsonRate.getInt("TA"));
				rate.put("BOS", jsonRate.getInt("BOS"));
				plan.setRate(rate);
				
				// Keys are copied one for one, so on success this map holds exactly these nine
				// entries.
				Map<String,Boolean> timeFrame = new HashMap<String,Boolean>();
				JSONObject jsonTF = jsonPlan.getJSONObject("timeFrame");
				timeFrame.put("M1", jsonTF.getBoolean("M1"));
				timeFrame.put("M5", jsonTF.getBoolean("M5"));
				timeFrame.put("M15", jsonTF.getBoolean("M15"));
				timeFrame.put("M30", jsonTF.getBoolean("M30"));
				timeFrame.put("H1", jsonTF.getBoolean("H1"));
				timeFrame.put("H4", jsonTF.getBoolean("H4"));
				timeFrame.put("D1", jsonTF.getBoolean("D1"));
				timeFrame.put("W1", jsonTF.getBoolean("W1"));
				timeFrame.put("MN", jsonTF.getBoolean("MN"));
				plan.setTimeFrame(timeFrame);
				
				// The block is optional as a whole, but once present it needs all three periods,
				// each with "org" and "saved"; the values stay strings.
				if (jsonPlan.has("longTermPricing")) {
					
					JSONObject jsonLongTermPricing = jsonPlan.getJSONObject("longTermPricing");
					Map<String,String> quarterly = new HashMap<String,String>();
					JSONObject jsonQuarterly = jsonLongTermPricing.getJSONObject("Quarterly");
					quarterly.put("org", jsonQuarterly.getString("org"));
					quarterly.put("saved", jsonQuarterly.getString("saved"));
					
					Map<String,String> semi = new HashMap<String,String>();
					JSONObject jsonSemi = jsonLongTermPricing.getJSONObject("Semi");
					semi.put("org", jsonSemi.getString("org"));
					semi.put("saved", jsonSemi.getString("saved"));
					
					Map<String,String> annually = new HashMap<String,String>();
					JSONObject jsonAnnually = jsonLongTermPricing.getJSONObject("Annually");
					annually.put("org", jsonAnnually.getString("org"));
					annually.put("saved", jsonAnnually.getString("saved"));
					
					Map<String,Map<String,String>> longTermPricing = new HashMap<String,Map<String,String>>();
					longTermPricing.put("Quarterly", quarterly);
					longTermPricing.put("Semi", semi);
					longTermPricing.put("Annually", annually);
					plan.setLongTermPricing(longTermPricing);
				}
				
				// Reached only after every field parsed, so a failing element leaves no partial
				// plan behind; a repeated type replaces the earlier plan under that key.
				planMap.put(plan.getType(), plan);
			}
		}catch (JSONException e) {
			// The error is only printed; with three good elements and a broken fourth, the caller
			// gets a map of three.
			e.printStackTrace();
		}
		return planMap;
	}
}
