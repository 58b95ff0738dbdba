/*
 * Converts a server response that has a status field and a result array into Account objects. Each
 * Account carries a nested Broker built from the flat brokerId, brokerName and brokerType fields
 * of the same element. A status other than success (ignoring case), or any JSONException, gives
 * null instead of a list. A key missing from any element throws JSONException and so discards the
 * whole list.
 */
package com.Ixmebex.json;

import com.Ixmebex.enumIxmebex.BrokerType;
import com.Ixmebex.model.primary.Account;
import com.Ixmebex.model.primary.Broker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountParser {
	
	public static List<Account> getAccountList(String content) {
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (!jsonObject.getString("status").equalsIgnoreCase("success")) {
				return null;
			}
			JSONArray accountArray = jsonObject.getJSONArray("result");
			List<Account> accounts = new ArrayList<>(accountArray.length());
			for (int accountIndex = 0; accountIndex < accountArray.length(); accountIndex++) {
				Account account = new Account();
				JSONObject accountObject = accountArray.getJSONObject(accountIndex);
				account.setId(accountObject.getLong("id"));
				account.setAccountNumber(accountObject.getString("accountNumber"));
				account.setAccountOwner(accountObject.getString("accountOwner"));
				account.setAccountStatus(accountObject.getString("accountStatus"));
				Broker broker = new Broker();
				broker.setId(accountObject.getLong("brokerId"));
				broker.setBrokerName(accountObject.getString("brokerName"));
				String temp = accountObject.getString("brokerType");
				// Any brokerType other than BINARYOPTION (ignoring case), including unknown
				// values, is treated as FOREXBROKER.
				if (temp.equalsIgnoreCase("BINARYOPTION")) {
					broker.setBrokerType(BrokerType.BINARYOPTION);
				} else {
					broker.setBrokerType(BrokerType.FOREXBROKER);
				}
				account.setBroker(broker);
				accounts.add(account);
			}
			return accounts;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
