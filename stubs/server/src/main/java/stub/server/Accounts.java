/*
 * Stand-in for the signals service (and for the sign-in providers), written from the client's callers: the
 * accounts, tokens and what the service records (crash reports, mails it would send).
 */
package stub.server;

import io.javalin.http.Context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * In-memory accounts, seeded from data/accounts.json, and the OAuth2 tokens handed out for them. Access tokens
 * live stub.accessTokenSeconds (3600), refresh tokens stub.refreshTokenSeconds (30 days).
 */
public class Accounts {

    public static class Account {
        public long userId;
        public String email, password, firstName, lastName, plan, role;
        public boolean verified;
        /** broker name for accounts opened through a broker, else null */
        public String broker;
        public boolean withoutEmail;
        /** provider name → the provider's id for this person */
        public final Map<String, String> social = new ConcurrentHashMap<>();
        /** the user's settings in the client's UserSetting shape; a new account gets data/userSettings.json */
        public JSONObject settings;

        /** The user info the client's UserParser.getUser reads. */
        public JSONObject info() {
            JSONObject o = new JSONObject().put("userId", userId).put("plan", plan);
            if (broker != null) {
                o.put("broker", broker).put("withoutEmail", withoutEmail);
                if (!withoutEmail)
                    o.put("email", email);
            } else {
                o.put("firstName", firstName).put("lastName", lastName).put("email", email);
            }
            return o;
        }
    }

    private static class Token {
        final long userId;
        final long expires;
        /** the other token of the pair handed out together */
        final String pair;

        Token(long userId, long expires, String pair) {
            this.userId = userId;
            this.expires = expires;
            this.pair = pair;
        }
    }

    private static final Map<Long, Account> accounts = new ConcurrentHashMap<>();
    private static final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private static final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    /** verification code → user id, from the activation mails */
    private static final Map<String, Long> verifyCodes = new ConcurrentHashMap<>();
    /** crash reports as posted: userId, platform, date, version, content */
    public static final List<JSONObject> crashReports = Collections.synchronizedList(new ArrayList<>());
    /** mails the service would send: to, subject, link */
    public static final List<JSONObject> outbox = Collections.synchronizedList(new ArrayList<>());

    private static long nextId;
    /**
     * The file that keeps the tokens across restarts of the stand-in started from its command, as a real
     * service keeps its sessions; null (nothing kept) when tests start it in-process.
     */
    static Path tokenFile;

    /** Drops everything and loads the seeded accounts again. */
    static synchronized void reset() {
        accounts.clear();
        accessTokens.clear();
        refreshTokens.clear();
        verifyCodes.clear();
        crashReports.clear();
        outbox.clear();
        nextId = 1;
        JSONArray seed = Data.array("accounts.json");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject o = seed.getJSONObject(i);
            Account a = new Account();
            a.userId = o.getLong("userId");
            a.email = o.getString("email");
            a.password = o.getString("password");
            a.firstName = o.optString("firstName", null);
            a.lastName = o.optString("lastName", null);
            a.plan = o.getString("plan");
            a.role = o.getString("role");
            a.verified = o.getBoolean("verified");
            a.broker = o.optString("broker", null);
            a.withoutEmail = o.optBoolean("withoutEmail");
            JSONObject social = o.optJSONObject("social");
            if (social != null)
                social.keySet().forEach(p -> a.social.put(p, social.getString(p)));
            a.settings = defaultSettings(a);
            accounts.put(a.userId, a);
            nextId = Math.max(nextId, a.userId + 1);
        }
    }

    public static Account byEmail(String email) {
        if (email == null)
            return null;
        return accounts.values().stream().filter(a -> a.email != null && a.email.equalsIgnoreCase(email.trim()))
                .findFirst().orElse(null);
    }

    public static Account bySocial(String provider, String socialId) {
        return accounts.values().stream().filter(a -> socialId.equals(a.social.get(provider))).findFirst().orElse(null);
    }

    /** A new Free account. */
    public static synchronized Account add(String email, String password, String firstName, String lastName, boolean verified) {
        Account a = new Account();
        a.userId = nextId++;
        a.email = email.trim();
        a.password = password;
        a.firstName = firstName;
        a.lastName = lastName;
        a.plan = "Free";
        a.role = "USER";
        a.verified = verified;
        a.settings = defaultSettings(a);
        accounts.put(a.userId, a);
        return a;
    }

    private static JSONObject defaultSettings(Account a) {
        return Data.object("userSettings.json").put("userId", String.valueOf(a.userId))
                .put("lastUpdate", System.currentTimeMillis());
    }

    /** Records the activation mail with a link whose code {@link #verify} accepts, and prints it on the console. */
    static void sendActivationMail(Account a, String domain) {
        String code = UUID.randomUUID().toString();
        verifyCodes.put(code, a.userId);
        String link = "https://ws." + domain + "/api/verifyEmail?code=" + code;
        outbox.add(new JSONObject().put("to", a.email).put("subject", "Activate your account").put("link", link));
        System.out.println("Mail to " + a.email + ": Activate your account: " + link);
    }

    /** Activates the account of an activation link's code; false for an unknown code. */
    static boolean verify(String code) {
        Long userId = code == null ? null : verifyCodes.remove(code);
        if (userId == null)
            return false;
        accounts.get(userId).verified = true;
        return true;
    }

    /** An OAuth2 token reply with new access and refresh tokens, plus the role the client keeps. */
    static JSONObject issueTokens(Account a) {
        long now = System.currentTimeMillis();
        long accessSeconds = Long.getLong("stub.accessTokenSeconds", 3600);
        long refreshSeconds = Long.getLong("stub.refreshTokenSeconds", 30L * 24 * 3600);
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, new Token(a.userId, now + accessSeconds * 1000, refresh));
        refreshTokens.put(refresh, new Token(a.userId, now + refreshSeconds * 1000, access));
        saveTokens();
        return new JSONObject().put("access_token", access).put("token_type", "bearer").put("refresh_token", refresh)
                .put("expires_in", accessSeconds).put("scope", "read write").put("role", a.role);
    }

    /**
     * The account of a refresh token, which is used up together with its access token; null with the OAuth2 error set on ctx when the token is
     * unknown (400 invalid_grant) or expired (401 invalid_token).
     */
    static Account useRefreshToken(String refreshToken, Context ctx) {
        Token t = refreshToken == null ? null : refreshTokens.remove(refreshToken);
        if (t == null) {
            Reply.oauthError(ctx, 400, "invalid_grant", "Invalid refresh token: " + refreshToken);
            return null;
        }
        if (t.expires < System.currentTimeMillis()) {
            Reply.oauthError(ctx, 401, "invalid_token", "Invalid refresh token (expired): " + refreshToken);
            return null;
        }
        accessTokens.remove(t.pair);
        saveTokens();
        return accounts.get(t.userId);
    }

    /** The account of a valid access token, or null. */
    public static Account ofToken(String accessToken) {
        Token t = accessToken == null ? null : accessTokens.get(accessToken);
        if (t == null || t.expires < System.currentTimeMillis())
            return null;
        return accounts.get(t.userId);
    }

    /** The Bearer token of a request, or null. */
    public static String bearer(Context ctx) {
        String header = ctx.header("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7))
            return null;
        return header.substring(7).trim();
    }

    /**
     * The account of the request's Bearer token; null with 401 invalid_token set on ctx when the token is
     * missing, unknown or expired.
     */
    public static Account user(Context ctx) {
        String token = bearer(ctx);
        Account a = ofToken(token);
        if (a == null) {
            Token t = token == null ? null : accessTokens.get(token);
            Reply.oauthError(ctx, 401, "invalid_token",
                    token == null ? "Full authentication is required to access this resource"
                            : (t != null ? "Access token expired: " : "Invalid access token: ") + token);
        }
        return a;
    }

    /** Ends a session: the access token and the refresh token handed out with it stop working. */
    static void revoke(String accessToken) {
        Token t = accessTokens.remove(accessToken);
        if (t != null)
            refreshTokens.remove(t.pair);
        saveTokens();
    }

    /** Loads the tokens kept in tokenFile by an earlier run, if any: {"access":[[token, userId, expires, pair], ...], "refresh":[...]}. */
    static synchronized void loadTokens() throws IOException {
        if (!Files.exists(tokenFile))
            return;
        JSONObject kept = new JSONObject(Files.readString(tokenFile));
        for (String kind : kept.keySet()) {
            JSONArray list = kept.getJSONArray(kind);
            for (int i = 0; i < list.length(); i++) {
                JSONArray t = list.getJSONArray(i);
                (kind.equals("access") ? accessTokens : refreshTokens).put(t.getString(0), new Token(t.getLong(1), t.getLong(2), t.getString(3)));
            }
        }
    }

    private static synchronized void saveTokens() {
        if (tokenFile == null)
            return;
        JSONObject kept = new JSONObject().put("access", new JSONArray()).put("refresh", new JSONArray());
        accessTokens.forEach((k, t) -> kept.getJSONArray("access").put(new JSONArray().put(k).put(t.userId).put(t.expires).put(t.pair)));
        refreshTokens.forEach((k, t) -> kept.getJSONArray("refresh").put(new JSONArray().put(k).put(t.userId).put(t.expires).put(t.pair)));
        try {
            Files.writeString(tokenFile, kept.toString());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
