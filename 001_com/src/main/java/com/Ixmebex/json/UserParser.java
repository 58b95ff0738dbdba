/*
 * Parses user data in three shapes: a status check, a server user response, and the saved user
 * file, which also carries tokens, role and social provider. Both user builders return a User even
 * on failure, filled up to the first field that failed.
 */
package com.Ixmebex.json;

import com.Ixmebex.enumIxmebex.SocialProvider;
import com.Ixmebex.enumIxmebex.UserPlan;
import com.Ixmebex.model.primary.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser {

    /**
     * The comparison ignores case, so "SUCCESS" also counts; bad JSON or a missing "status" gives
     * false.
     */
    public synchronized static boolean isIxmebexUser(String content) {
        try {
            JSONObject user = new JSONObject(content);
            return user.getString("status").equalsIgnoreCase("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static User getUser(String content) {
        User user = new User();

        try {
            JSONObject userObject = new JSONObject(content);
            user.setId(userObject.getLong("userId"));
            // UserPlan.valueOf needs the exact constant name; an unknown plan throws and the user
            // is returned with only the id set.
            user.setUserPlan(UserPlan.valueOf(userObject.getString("plan")));

            // Broker users need "withoutEmail" and carry an email only when it is false; other
            // users must have first name, last name and email.
            if (userObject.has("broker")) {
                user.setBrokerName(userObject.getString("broker"));
                user.setWithoutEmail(userObject.getBoolean("withoutEmail"));

                if (!user.isWithoutEmail())
                    user.setEmail(userObject.getString("email"));
            } else {
                user.setBrokerName(null);
                user.setFirstName(userObject.getString("firstName"));
                user.setLastName(userObject.getString("lastName"));
                user.setEmail(userObject.getString("email"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Unlike getUser, the non-broker names and email are optional here, while username, provider,
     * id, plan, both tokens and role are required.
     */
    public synchronized static User getUserFromFile(String content) {
        User user = new User();

        try {
            JSONObject userObject = new JSONObject(content);
            user.setUsername(userObject.getString("username"));
            // getEnum throws JSONException when the value is missing or is not a constant name of
            // the enum.
            user.setSocialProvider(userObject.getEnum(SocialProvider.class, "socialProvider"));
            user.setId(userObject.getLong("id"));
            user.setUserPlan(userObject.getEnum(UserPlan.class, "userPlan"));
            user.setToken(userObject.getString("token"));
            user.setRefreshToken(userObject.getString("refreshToken"));
            user.setRole(userObject.getString("role"));

            if (userObject.has("brokerName")) {
                user.setBrokerName(userObject.getString("brokerName"));
                user.setWithoutEmail(userObject.getBoolean("withoutEmail"));

                if (!user.isWithoutEmail())
                    user.setEmail(userObject.getString("email"));
            } else {
                user.setBrokerName(null);

                if (userObject.has("firstName"))
                    user.setFirstName(userObject.getString("firstName"));

                if (userObject.has("lastName"))
                    user.setLastName(userObject.getString("lastName"));

                if (userObject.has("email"))
                    user.setEmail(userObject.getString("email"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return user;
    }

}
