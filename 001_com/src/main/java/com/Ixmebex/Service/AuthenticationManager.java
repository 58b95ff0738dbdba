package com.Ixmebex.Service;

import com.Ixmebex.Main;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.enumIxmebex.SocialProvider;
import com.Ixmebex.json.SocialSignInParser;
import com.Ixmebex.model.primary.User;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * OAuth2 sign-in against LocationManager.oauth: password and social-code grants, token refresh
 * and logout. These calls do not go through Connection, so a 401 here never starts another token
 * refresh.
 */
public class AuthenticationManager {

    /**
     * OAuth2 client id of the desktop app, sent as a form parameter to the token endpoint.
     */
    private static final String CLIENT_ID = "desktop";

    /**
     * Created lazily in getInstance, under the class lock.
     */
    private static AuthenticationManager instance;
    /**
     * The user whose tokens were last refreshed, and when. A 401 arriving shortly after comes from
     * a request sent with the replaced token, so it is retried with the new one instead of
     * refreshing again (a second refresh would end the token the other requests were just
     * retried with).
     */
    private User lastRefreshed;
    /**
     * Milliseconds from System.currentTimeMillis. Both fields are read and written only inside the
     * synchronized refresh.
     */
    private long lastRefresh;

    /**
     * One client for every token and logout call. A connect, read or write that stalls for 30
     * seconds throws IOException, which refresh turns into -1.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private AuthenticationManager() {
    }

    /**
     * Synchronized, so two threads asking at once get the same instance.
     */
    public static synchronized AuthenticationManager getInstance() {
        if (instance == null) {
            instance = new AuthenticationManager();
        }
        return instance;
    }

    /**
     * Password grant. Runs on its own thread; the listener is called on that thread.
     */
    public void Authenticate(String username, String password, onAuthenticateListener listener) {
        RequestPackage rp = tokenRequest("password");
        rp.setParam("username", username);
        rp.setParam("password", password);

        new Thread(() -> requestToken(rp, listener)).start();
    }

    /**
     * Trades an authorization code from a social provider's sign-in page for tokens. Runs on its
     * own thread; the listener is called on that thread.
     */
    public void socialSignIn(SocialProvider provider, String code, String redirectUri, onAuthenticateListener listener) {
        RequestPackage rp = tokenRequest("social");
        rp.setParam("provider", provider.name());
        rp.setParam("code", code);
        rp.setParam("redirect_uri", redirectUri);

        new Thread(() -> requestToken(rp, listener)).start();
    }

    /**
     * Refresh grant with Main.user's refresh token, on the caller's thread. On success the new
     * tokens are saved. A refused refresh token logs the user out; a transport error only
     * reports failure.
     */
    public void refreshToken(onRefreshTokenListener listener) {
        User user = Main.user;

        if (user == null) {
            listener.onRefreshTokenExpired();
            return;
        }

        // Captured before waiting for the refresh lock. If another thread replaces the token
        // meanwhile, refresh sees the difference and returns 200 without sending a second refresh.
        String staleToken = user.getToken();
        int result = refresh(user, staleToken);

        if (result == 200) {
            listener.onRefreshTokenSuccess();
        } else {
            // -1 also covers a user who signed out or was replaced while waiting, so a refresh
            // started for an old session never logs out the new one.
            if (result != -1) {
                Main.main.logOut(true);
            }
            listener.onRefreshTokenExpired();
        }
    }

    /**
     * Returns 200 when user holds fresh tokens (also when another thread refreshed them
     * meanwhile or a moment ago), -1 on a transport error or when the user is gone, else the
     * refusing status.
     */
    private synchronized int refresh(User user, String staleToken) {
        // A refresh begun for a user who is no longer Main.user must not touch the current
        // session's tokens.
        if (Main.user != user) {
            return -1;
        }

        // && binds tighter than ||, so either the token was already replaced, or this user was
        // refreshed under 10000 ms ago. E.g. refreshed at t and asked again at t+4000: 200, with
        // no request.
        if (!user.getToken().equals(staleToken) || user == lastRefreshed && System.currentTimeMillis() - lastRefresh < 10000) {
            return 200;
        }

        RequestPackage rp = tokenRequest("refresh_token");
        rp.setParam("refresh_token", user.getRefreshToken());

        try (Response response = execute(rp)) {
            // Any refusing status is passed back as is, and refreshToken then logs out.
            if (response.code() != 200) {
                return response.code();
            }

            // A reply without either key throws JSONException, which ends as -1.
            JSONObject token = new JSONObject(response.body().string());
            user.setToken(token.getString("access_token"));
            user.setRefreshToken(token.getString("refresh_token"));
            UserManager.saveUser(user);
            // Set only after the save, so the 10-second window starts only on a completed refresh.
            lastRefreshed = user;
            lastRefresh = System.currentTimeMillis();
            return 200;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Ends the session on the server. The token is read now, so Main.user may be cleared while
     * the request runs.
     */
    public void logOut() {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.oauth + "logout");
        // Main.user must be set when this is called.
        rp.setHeader("Authorization", "Bearer " + Main.user.getToken());

        new Thread(() -> {
            // Opened only to be closed, which releases the connection.
            try (Response ignored = execute(rp)) {
                // the reply carries nothing the client needs
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Every grant posts to oauth + "token". E.g. a refresh form is
     * grant_type=refresh_token&client_id=desktop&refresh_token=..., in that order.
     */
    private RequestPackage tokenRequest(String grantType) {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.oauth + "token");
        rp.setParam("grant_type", grantType);
        rp.setParam("client_id", CLIENT_ID);
        return rp;
    }

    /**
     * Reads {access_token, refresh_token, role}, the social exchange's access token through
     * SocialSignInParser ("token"); any other reply counts as a failed sign-in.
     */
    private void requestToken(RequestPackage rp, onAuthenticateListener listener) {
        String accessToken = null;
        String refreshToken = null;
        String role = null;

        try (Response response = execute(rp)) {
            if (response.code() == 200) {
                String body = response.body().string();
                JSONObject token = new JSONObject(body);
                // The grant type is read back from the form parameters to choose where the access
                // token comes from. refresh_token and role always come from the top-level keys.
                accessToken = "social".equals(rp.getParams().get("grant_type")) ? SocialSignInParser.getUser(body).getToken()
                        : token.getString("access_token");
                refreshToken = token.getString("refresh_token");
                role = token.getString("role");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called exactly once per request. A non-200 status or any exception leaves the values
        // null, so success is false and the token arguments are null.
        listener.onAuthenticate(accessToken != null && refreshToken != null && role != null,
                accessToken, refreshToken, role);
    }

    private Response execute(RequestPackage rp) throws IOException {
        // Always a POST with a form body, whatever method rp carries. Logout sends an empty form.
        Request.Builder builder = new Request.Builder().url(rp.getUri());
        FormBody.Builder formBuilder = new FormBody.Builder();

        for (Map.Entry<String, String> entry : rp.getParams().entrySet()) {
            formBuilder.add(entry.getKey(), entry.getValue());
        }
        builder.post(formBuilder.build());

        for (Map.Entry<String, String> entry : rp.getHeaders().entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        // Blocks the calling thread. The caller must close the Response; both callers use
        // try-with-resources.
        return client.newCall(builder.build()).execute();
    }

    public interface onAuthenticateListener {
        void onAuthenticate(boolean success, String accessToken, String refreshToken, String role);
    }

    public interface onRefreshTokenListener {
        void onRefreshTokenSuccess();

        void onRefreshTokenExpired();
    }
}
