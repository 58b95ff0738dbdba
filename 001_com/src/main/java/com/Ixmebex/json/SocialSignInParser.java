/*
 * Builds a User from a sign-in response: "userId" and "token" are required, the plan is mapped by
 * name with Free when the key is absent, and "broker" is optional. A JSON error is printed and the
 * partly filled user is still returned, never null.
 */
package com.Ixmebex.json;

import com.Ixmebex.enumIxmebex.UserPlan;
import com.Ixmebex.model.primary.User;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialSignInParser {

    public static User getUser(String content) {
        User user = new User();

        try {
            JSONObject root = new JSONObject(content);
            user.setId(root.getLong("userId"));
            user.setToken(root.getString("token"));

            if (root.has("plan")) {
                // A plan name outside these four cases leaves the plan setter uncalled, unlike an
                // absent key, which gives Free.
                switch (root.getString("plan")) {
                    case "Free":
                        user.setUserPlan(UserPlan.Free);
                        break;
                    case "TradingPro":
                        user.setUserPlan(UserPlan.TradingPro);
                        break;
                    case "OptionPro":
                        user.setUserPlan(UserPlan.OptionPro);
                        break;
                    case "VIP":
                        user.setUserPlan(UserPlan.VIP);
                        break;
                    default:
                        break;
                }
            } else
                user.setUserPlan(UserPlan.Free);

            if (root.has("broker"))
                user.setBrokerName(root.getString("broker"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

}
