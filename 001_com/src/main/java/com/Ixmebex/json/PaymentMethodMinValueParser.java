/*
 * Lists the payment methods flagged active in a reply and marks each one usable when its minimum
 * is below the account "balance". Entries whose "active" is false are skipped entirely. A parse
 * error is printed and the entries read so far are returned.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.primary.PaymentMethodMinValue;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodMinValueParser {
	
	public static List<PaymentMethodMinValue> getList(String content) {
		
		// Capacity 6 is only a starting size; the list grows past it.
		List<PaymentMethodMinValue> paymentMethodMinValues = new ArrayList<PaymentMethodMinValue>(6);
		
		
		JSONObject jsonObject;
		
		try {
			jsonObject = new JSONObject(content);
			
			double balance = jsonObject.getDouble("balance");
			
			JSONArray methodArray = jsonObject.getJSONArray("paymentMinValues");
			
			for (int methodIndex = 0; methodIndex < methodArray.length(); methodIndex++) {
				
				JSONObject methodObject = methodArray.getJSONObject(methodIndex);
				
				if (methodObject.getBoolean("active")) {
				
					PaymentMethodMinValue paymentMethodMinValue = new PaymentMethodMinValue();
					
					paymentMethodMinValue.setId(methodObject.getLong("id"));
					
					paymentMethodMinValue.setName(methodObject.getString("paymentMethod"));
					
					paymentMethodMinValue.setMinValue(methodObject.getDouble("minValue"));
					
					// The comparison is strict: with a balance of 50, a minimum of 20 is usable
					// but a minimum of 50 is not.
					if (paymentMethodMinValue.getMinValue() < balance) {
						
						paymentMethodMinValue.setActive(true);
					}else {
						
						paymentMethodMinValue.setActive(false);
					}
					
					paymentMethodMinValues.add(paymentMethodMinValue);
				}
			}
			
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return paymentMethodMinValues;
	}
}
