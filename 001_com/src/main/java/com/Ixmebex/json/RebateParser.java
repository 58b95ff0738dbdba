/*
 * Reads the "result" array of a "success" reply into Rebate objects, returning an empty list for
 * any other status. A parse error is printed and the rebates completed so far are returned.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.membersModel.Rebate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateParser {
	
	public static List<Rebate> getRebates(String content) {
		
		List<Rebate> rebates = new ArrayList<Rebate>();
		
		try {
			JSONObject resultObject = new JSONObject(content);
			
			if (resultObject.getString("status").equalsIgnoreCase("success")) {
				
				JSONArray rebatesArray = resultObject.getJSONArray("result");
				
				for (int rebateCounter = 0; rebateCounter < rebatesArray.length(); rebateCounter++) {
					
					Rebate rebate = new Rebate();
					
					JSONObject rebateObject = rebatesArray.getJSONObject(rebateCounter);
					
					rebate.setId(rebateObject.getInt("id"));
					
					// Going through getDouble yields decimal text, so a value of 5 is stored as
					// "5.0".
					rebate.setRebateValue(String.valueOf(rebateObject.getDouble("rebateValue")));
					
					rebate.setTradeValue(String.valueOf(rebateObject.getDouble("tradeValue")));
					
					rebate.setAccountNumber(rebateObject.getString("accountNumber"));
					
					rebate.setAccountOwner(rebateObject.getString("accountOwner"));
					
					rebate.setBrokerName(rebateObject.getString("brokerName"));
					
					// Added only after all six fields parse, so no half-filled rebate enters the
					// list.
					rebates.add(rebate);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rebates;
	}
}
