/*
 * Stand-in for the signals service, written from the client's callers: the push websocket
 * wss://ws.<domain>/socket_login/desktop/{token}.
 */
package stub.server;

import io.javalin.Javalin;
import io.javalin.websocket.WsContext;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Accepts a desktop client whose path carries a valid access token, answers its "ping" with "pong", and keeps
 * the open sessions per token so the back office can publish to them.
 */
public class Push {

    /** access token → its open sessions */
    static final Map<String, Set<WsContext>> sessions = new ConcurrentHashMap<>();

    static void register(Javalin app) {
        app.ws(HostRouting.WS + "/socket_login/desktop/{token}", ws -> {
            ws.onConnect(ctx -> {
                String token = ctx.pathParam("token");
                if (Accounts.ofToken(token) == null) {
                    ctx.closeSession(1008, "Invalid access token");
                    return;
                }
                sessions.computeIfAbsent(token, t -> ConcurrentHashMap.newKeySet()).add(ctx);
            });
            ws.onMessage(ctx -> {
                if ("ping".equals(ctx.message()))
                    ctx.send("pong");
            });
            ws.onClose(ctx -> remove(ctx));
            ws.onError(ctx -> remove(ctx));
        });
        app.wsException(Exception.class, (e, ctx) -> e.printStackTrace());
    }

    private static void remove(WsContext ctx) {
        Set<WsContext> open = sessions.get(ctx.pathParam("token"));
        if (open != null)
            open.remove(ctx);
    }

    /** Sends a frame to every open session; returns how many got it. */
    public static int publish(String frame) {
        return publish(frame, account -> true);
    }

    /** Sends a frame to the open sessions whose account (null once the token has ended) passes to; returns how many got it. */
    static int publish(String frame, Predicate<Accounts.Account> to) {
        int sent = 0;
        for (Map.Entry<String, Set<WsContext>> open : sessions.entrySet()) {
            if (!to.test(Accounts.ofToken(open.getKey())))
                continue;
            for (WsContext ctx : open.getValue()) {
                if (ctx.session.isOpen()) {
                    ctx.send(frame);
                    sent++;
                }
            }
        }
        return sent;
    }
}
