/*
 * Stand-in for the sign-in providers (Google, LinkedIn, Facebook), written from the client's callers
 * (LoginLayoutController, GoogleLoginController, LinkedInLoginController, FacebookLoginController,
 * FacebookIxmebexParser): their sign-in pages, Facebook's token and profile calls, and the pages they return to.
 */
package stub.server;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Each provider's sign-in page signs in the person data/providers.json names for it, without asking, and
 * redirects (302) to redirect_uri with a one-time code. The code is good for ten minutes, for that provider
 * and redirect_uri; the service's social grant ({@link #redeem}) and Facebook's token call take it.
 */
public class ProviderRoutes {

    private static class Grant {
        final String provider, redirectUri;
        final long expires;

        Grant(String provider, String redirectUri) {
            this.provider = provider;
            this.redirectUri = redirectUri;
            this.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        }
    }

    private static final Map<String, Grant> codes = new ConcurrentHashMap<>();
    /** Facebook access token → profile */
    private static final Map<String, JSONObject> facebookTokens = new ConcurrentHashMap<>();

    static void register(Javalin app) {
        app.get("/accounts.google.com/o/oauth2/v2/auth", ctx -> authorize(ctx, "google"));
        app.get("/www.linkedin.com/oauth/v2/authorization", ctx -> authorize(ctx, "linkedin"));
        app.get("/www.facebook.com/v6.0/dialog/oauth", ctx -> authorize(ctx, "facebook"));

        app.get("/graph.facebook.com/v6.0/oauth/access_token", ProviderRoutes::facebookToken);
        app.get("/graph.facebook.com/me", ProviderRoutes::facebookMe);

        // the pages the providers return to, which the sign-in windows watch
        app.get("/assist-site.example/", ProviderRoutes::returnPage);
        app.get("/trade-site.example/", ProviderRoutes::returnPage);
        app.get("/www.facebook.com/connect/login_success.html", ProviderRoutes::returnPage);
    }

    /**
     * response_type=code, client_id, redirect_uri, optional scope and state: redirects to
     * redirect_uri?code=..(&state=..).
     */
    private static void authorize(Context ctx, String provider) {
        String redirectUri = ctx.queryParam("redirect_uri");
        // Any client_id and any https redirect_uri pass, and scope is ignored; the real providers
        // reject a client or redirect_uri that was not registered for it.
        if (!"code".equals(ctx.queryParam("response_type")) || ctx.queryParam("client_id") == null
                || redirectUri == null || !redirectUri.startsWith("https://")) {
            ctx.status(400).html("<html><body><p>Invalid sign-in request: response_type=code, client_id and "
                    + "redirect_uri are required.</p></body></html>");
            return;
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, new Grant(provider, redirectUri));
        String state = ctx.queryParam("state");
        ctx.redirect(redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
                + (state == null ? "" : "&state=" + URLEncoder.encode(state, StandardCharsets.UTF_8)), 302);
    }

    /**
     * Uses up a code of the provider for the redirect_uri it was issued for; returns the profile signed in
     * ({id, email, first_name, last_name}), or null.
     */
    static JSONObject redeem(String provider, String code, String redirectUri) {
        Grant grant = code == null ? null : codes.remove(code);
        if (grant == null || !grant.provider.equals(provider) || !grant.redirectUri.equals(redirectUri)
                || grant.expires < System.currentTimeMillis())
            return null;
        return Data.object("providers.json").getJSONObject(provider);
    }

    /**
     * Facebook's code exchange: client_id, redirect_uri, client_secret, code → {access_token, token_type,
     * expires_in}; a bad code gets Facebook's OAuthException.
     */
    private static void facebookToken(Context ctx) {
        // client_secret only has to be present here, while Facebook checks it against the app's
        // secret.
        JSONObject profile = ctx.queryParam("client_id") == null || ctx.queryParam("client_secret") == null ? null
                : redeem("facebook", ctx.queryParam("code"), ctx.queryParam("redirect_uri"));
        if (profile == null) {
            facebookError(ctx, "Invalid verification code format.", 100);
            return;
        }
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        facebookTokens.put(token, profile);
        Reply.json(ctx, new JSONObject().put("access_token", token).put("token_type", "bearer").put("expires_in", 5183944));
    }

    /**
     * Facebook's profile: access_token, fields (comma-separated, of id, first_name, last_name, email) → those
     * fields and id.
     */
    private static void facebookMe(Context ctx) {
        // Tokens here never expire, unlike Facebook's.
        JSONObject profile = ctx.queryParam("access_token") == null ? null : facebookTokens.get(ctx.queryParam("access_token"));
        if (profile == null) {
            facebookError(ctx, "Invalid OAuth access token.", 190);
            return;
        }
        JSONObject me = new JSONObject();
        String fields = ctx.queryParam("fields") == null ? "name" : ctx.queryParam("fields");
        for (String field : fields.split(",")) {
            if (field.equals("name"))
                me.put("name", profile.getString("first_name") + " " + profile.getString("last_name"));
            else if (profile.has(field))
                me.put(field, profile.get(field));
        }
        me.put("id", profile.get("id"));
        Reply.json(ctx, me);
    }

    private static void facebookError(Context ctx, String message, int code) {
        ctx.status(400);
        Reply.json(ctx, new JSONObject().put("error", new JSONObject().put("message", message)
                .put("type", "OAuthException").put("code", code)));
    }

    private static void returnPage(Context ctx) {
        ctx.html("<html><body><p>Signing in&hellip;</p></body></html>");
    }
}
