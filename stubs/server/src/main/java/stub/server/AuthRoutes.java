/*
 * Stand-in for the signals service's sign-in, written from the client's callers (AuthenticationManager,
 * LoginLayoutController, InterestManager, SettingController): OAuth2 token grants, logout, user info and the
 * user's settings.
 */
package stub.server;

import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * https://ws.<domain>/oauth/ (token, logout) and the account routes of the members API that need a Bearer token.
 */
public class AuthRoutes {

    /** the OAuth2 client the desktop program signs in as */
    private static final String CLIENT_ID = "desktop";

    static void register(Javalin app) {
        app.post(WS + "/oauth/token", AuthRoutes::token);
        app.post(WS + "/oauth/logout", AuthRoutes::logout);
        app.get(WS + "/api/getUser", AuthRoutes::getUser);
        app.post(WS + "/api/getUserSettings", AuthRoutes::getUserSettings);
        app.post(WS + "/api/saveUserSettings", AuthRoutes::saveUserSettings);
    }

    /**
     * client_id=desktop and grant_type: password (username, password), social (provider, code, redirect_uri:
     * a code from a sign-in provider's page) or refresh_token (refresh_token). Replies {access_token,
     * token_type, refresh_token, expires_in, scope, role}; the social grant replies in the client's
     * SocialSignInParser shape {userId, token, plan, broker?} plus refresh_token and role. Refusals are OAuth2
     * errors.
     */
    private static void token(Context ctx) {
        if (!CLIENT_ID.equals(ctx.formParam("client_id"))) {
            Reply.oauthError(ctx, 401, "invalid_client", "Bad client credentials");
            return;
        }
        String grantType = ctx.formParam("grant_type");
        Accounts.Account account;

        if ("password".equals(grantType)) {
            account = Accounts.byEmail(ctx.formParam("username"));
            if (account == null || !account.password.equals(ctx.formParam("password"))) {
                Reply.oauthError(ctx, 400, "invalid_grant", "Bad credentials");
                return;
            }
            if (!account.verified) {
                Reply.oauthError(ctx, 400, "invalid_grant", "User is disabled");
                return;
            }
        } else if ("social".equals(grantType)) {
            String provider = ctx.formParam("provider");
            JSONObject profile = ProviderRoutes.redeem(provider, ctx.formParam("code"), ctx.formParam("redirect_uri"));
            if (profile == null) {
                Reply.oauthError(ctx, 400, "invalid_grant", "Invalid authorization code: " + ctx.formParam("code"));
                return;
            }
            account = socialAccount(provider, profile);
            JSONObject tokens = Accounts.issueTokens(account);
            JSONObject reply = new JSONObject().put("userId", account.userId).put("token", tokens.get("access_token"))
                    .put("plan", account.plan).put("refresh_token", tokens.get("refresh_token")).put("role", account.role);
            Reply.json(ctx, account.broker == null ? reply : reply.put("broker", account.broker));
            return;
        } else if ("refresh_token".equals(grantType)) {
            account = Accounts.useRefreshToken(ctx.formParam("refresh_token"), ctx);
            if (account == null)
                return;
        } else {
            Reply.oauthError(ctx, 400, "unsupported_grant_type", "Unsupported grant type: " + grantType);
            return;
        }
        Reply.json(ctx, Accounts.issueTokens(account));
    }

    /**
     * The account linked to the provider's id, else the one with the profile's e-mail (then linked), else a
     * new active account for the profile.
     */
    private static Accounts.Account socialAccount(String provider, JSONObject profile) {
        String socialId = String.valueOf(profile.get("id"));
        Accounts.Account account = Accounts.bySocial(provider, socialId);
        if (account == null)
            account = Accounts.byEmail(profile.getString("email"));
        if (account == null)
            account = Accounts.add(profile.getString("email"), UUID.randomUUID().toString(),
                    profile.getString("first_name"), profile.getString("last_name"), true);
        account.social.put(provider, socialId);
        account.verified = true;
        return account;
    }

    /** Bearer token: ends that session. */
    private static void logout(Context ctx) {
        String token = Accounts.bearer(ctx);
        if (Accounts.user(ctx) == null)
            return;
        Accounts.revoke(token);
        Reply.success(ctx);
    }

    /**
     * Bearer token: {"status":"success", "username", userId, plan, and firstName, lastName, email, or broker,
     * withoutEmail (email) for a broker's account}.
     */
    private static void getUser(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        Reply.json(ctx, account.info().put("status", "success").put("username", account.email));
    }

    /** Bearer token: the user's settings (UserSetting JSON). */
    private static void getUserSettings(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        Reply.json(ctx, account.settings);
    }

    /**
     * Bearer token; any UserSetting keys, arrays as comma-separated values (maxPip, minPip, minQuality as
     * numbers). Replies {"status":"success","lastUpdate":ms}, or failed with msg for a value that is not a
     * number.
     */
    private static void saveUserSettings(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        JSONObject updated = new JSONObject(account.settings.toString());
        for (String key : ctx.formParamMap().keySet()) {
            if (!updated.has(key) || key.equals("userId") || key.equals("lastUpdate"))
                continue;
            String value = ctx.formParam(key).trim();
            try {
                if (updated.get(key) instanceof JSONArray) {
                    boolean numbers = key.equals("ecImportance") || key.equals("ecReminder");
                    JSONArray array = new JSONArray();
                    for (String item : value.split(",")) {
                        if (!item.trim().isEmpty())
                            array.put(numbers ? (Object) Integer.parseInt(item.trim()) : item.trim());
                    }
                    updated.put(key, array);
                } else {
                    updated.put(key, Integer.parseInt(value));
                }
            } catch (NumberFormatException e) {
                Reply.failed(ctx, "msg", key + " must be a number");
                return;
            }
        }
        long lastUpdate = System.currentTimeMillis();
        account.settings = updated.put("lastUpdate", lastUpdate);
        Reply.json(ctx, new JSONObject().put("status", "success").put("lastUpdate", lastUpdate));
    }
}
