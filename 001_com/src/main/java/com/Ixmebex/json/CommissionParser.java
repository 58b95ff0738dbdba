/*
 * Maps each element in the result array of a success response to a Commission whose numeric fields
 * are stored as strings.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.membersModel.Commission;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommissionParser {
	
	public static List<Commission> getCommissions(String content) {
		List<Commission> commissions = new ArrayList<>();
		try {
			JSONObject resultObject = new JSONObject(content);
			if (resultObject.getString("status").equalsIgnoreCase("success")) {
				JSONArray commissionArray = resultObject.getJSONArray("result");
				for (int commissionCounter = 0; commissionCounter < commissionArray.length(); commissionCounter++) {
					Commission commission = new Commission();
					JSONObject commissionObject = commissionArray.getJSONObject(commissionCounter);
					commission.setId(commissionObject.getLong("id"));
					// getDouble makes the text decimal even for whole numbers, so a value of 5
					// becomes "5.0".
					commission.setCommissionValue(String.valueOf(commissionObject.getDouble("commissionValue")));
					commission.setCommissionPercent(String.valueOf(commissionObject.getDouble("commissionPercent")));
					// commissionDate is read as epoch milliseconds and formatted as yyyy-MM-dd in
					// the JVM default time zone. For example, 0 gives 1970-01-01 when that zone is
					// UTC.
					commission.setCommissionDate(new SimpleDateFormat("yyyy-MM-dd", Locale.US)
							.format(new Date(commissionObject.getLong("commissionDate"))));
					commission.setCommissionLevel(commissionObject.getString("commissionLevel"));
					commissions.add(commission);
				}
			}
		} catch (Exception e) {
			// Every exception is caught here, so a failure returns the commissions added before
			// it, or an empty list.
			e.printStackTrace();
		}
		return commissions;
	}
}
