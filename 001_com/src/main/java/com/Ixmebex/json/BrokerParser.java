/*
 * Builds Broker objects from the result array of a success response. brokerType maps to
 * BINARYOPTION when it matches that name ignoring case, and to FOREXBROKER otherwise.
 */
package com.Ixmebex.json;

import com.Ixmebex.enumIxmebex.BrokerType;
import com.Ixmebex.model.primary.Broker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrokerParser {
	
	/**
	 * Synchronized on the class, so concurrent calls parse one at a time.
	 */
	public synchronized static List<Broker> getBrokers(String content) {
		List<Broker> brokers = new ArrayList<>();
		try {
			JSONObject resultObject = new JSONObject(content);
			// A status other than success returns an empty list, not null. A JSONException partway
			// through returns the brokers added before it.
			if (resultObject.getString("status").equalsIgnoreCase("success")) {
				JSONArray jsonArray = resultObject.getJSONArray("result");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					Broker broker = new Broker();
					broker.setId(jsonObject.getLong("id"));
					broker.setBrokerName(jsonObject.getString("brokerName"));
					String type = jsonObject.getString("brokerType");
					if (type.equalsIgnoreCase("BINARYOPTION")) {
						broker.setBrokerType(BrokerType.BINARYOPTION);
					} else {
						broker.setBrokerType(BrokerType.FOREXBROKER);
					}
					brokers.add(broker);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return brokers;
	}
}
