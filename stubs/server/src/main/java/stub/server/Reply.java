/*
 * Stand-in for the signals service (and for the sign-in providers and the banner ad service), written from the
 * client's callers: reply helpers.
 */
package stub.server;

import io.javalin.http.Context;

import org.json.JSONObject;

/**
 * JSON replies in the shapes the service uses.
 */
public class Reply {

    public static void json(Context ctx, Object json) {
        ctx.contentType("application/json;charset=utf-8").result(String.valueOf(json));
    }

    /** {"status":"success"} */
    public static void success(Context ctx) {
        json(ctx, new JSONObject().put("status", "success"));
    }

    /** HTTP 200 with {"status":"failed", key: message}; the client reads the failure from the body. */
    public static void failed(Context ctx, String key, String message) {
        json(ctx, new JSONObject().put("status", "failed").put(key, message));
    }

    /** An OAuth2 error reply: {"error":..,"error_description":..} with the given status. */
    public static void oauthError(Context ctx, int status, String error, String description) {
        ctx.status(status);
        json(ctx, new JSONObject().put("error", error).put("error_description", description));
    }
}
