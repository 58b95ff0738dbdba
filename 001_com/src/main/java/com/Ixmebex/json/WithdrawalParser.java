/*
 * Parses withdrawal responses: a list of withdrawal records, and the status and optional message
 * of a withdrawal request. Neither method throws; on an error each returns what it has built so
 * far.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.membersModel.Withdrawal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WithdrawalParser {

    public static List<Withdrawal> getWithdrawals(String content) {
        List<Withdrawal> withdrawals = new ArrayList<>();

        try {
            JSONObject resultObject = new JSONObject(content);

            // A status other than "success", ignoring case, yields an empty list without reading
            // "result".
            if (resultObject.getString("status").equalsIgnoreCase("success")) {
                JSONArray withdrawalArray = resultObject.getJSONArray("result");

                for (int withdrawalCounter = 0; withdrawalCounter < withdrawalArray.length(); withdrawalCounter++) {
                    Withdrawal withdrawal = new Withdrawal();
                    JSONObject withdrawalObject = withdrawalArray.getJSONObject(withdrawalCounter);
                    withdrawal.setId(withdrawalObject.getLong("id"));
                    // The amount is stored as text made from the double, so 25 becomes "25.0".
                    withdrawal.setAmount(String.valueOf(withdrawalObject.getDouble("amount")));
                    withdrawal.setWithdrawalStatus(withdrawalObject.getString("withdrawalStatus"));
                    withdrawal.setPaymentMethod(withdrawalObject.getString("paymentMethod"));
                    withdrawal.setPaymentDate(withdrawalObject.getString("paymentDate"));

                    // The boolean "register" flag is stored as the text "Yes" or "No".
                    if (withdrawalObject.getBoolean("register"))
                        withdrawal.setRegister("Yes");
                    else
                        withdrawal.setRegister("No");
                    withdrawals.add(withdrawal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return withdrawals;
    }

    /**
     * "status" is required and "msg" is copied only when present; bad JSON gives an empty map.
     */
    public static Map<String, String> getWithdrawalmessage(String content) {
        Map<String, String> map = new HashMap<>();

        try {
            JSONObject contentJsonObject = new JSONObject(content);
            map.put("status", contentJsonObject.getString("status"));

            if (contentJsonObject.has("msg"))
                map.put("msg", contentJsonObject.getString("msg"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
