/*
 * Stand-in for the signals service, written from the client's callers (LocationManager, SingUpLayoutController,
 * ForgotPasswordLayoutController, ResendEmailActivationController, Main): location check, sign-up, password
 * and activation mails, version control and crash reports.
 */
package stub.server;

import static stub.server.HostRouting.GEO;
import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Account routes of the members API (https://ws.<domain>/api/) and the location service.
 */
public class AccountRoutes {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");
    private static final Pattern NAME = Pattern.compile("^[A-Za-z ]*[A-Za-z][A-Za-z ]*$");

    static void register(Javalin app) {
        app.get(GEO + "/geoLocation", AccountRoutes::geoLocation);
        app.post(WS + "/api/addUser", AccountRoutes::addUser);
        app.post(WS + "/api/forgotPassword", AccountRoutes::forgotPassword);
        app.post(WS + "/api/resendVerificationLink", AccountRoutes::resendVerificationLink);
        app.get(WS + "/api/verifyEmail", AccountRoutes::verifyEmail);
        app.get(WS + "/api/appVersionControl", ctx -> Reply.json(ctx, Data.object("appVersion.json")));
        app.post(WS + "/api/crashReport", AccountRoutes::crashReport);
    }

    /**
     * Which service addresses this client should use: data/location.json plus the caller's address.
     */
    private static void geoLocation(Context ctx) {
        JSONObject location = Data.object("location.json");
        location.put("ip", ctx.ip());
        Reply.json(ctx, location);
    }

    /**
     * Sign-up: firstName, lastName, email, user.username (the email again), user.password (8 or more
     * characters). Opens an inactive Free account and sends the activation mail.
     */
    private static void addUser(Context ctx) {
        String firstName = ctx.formParam("firstName");
        String lastName = ctx.formParam("lastName");
        String email = ctx.formParam("email");
        String username = ctx.formParam("user.username");
        String password = ctx.formParam("user.password");

        if (firstName == null || !NAME.matcher(firstName).matches() || lastName == null || !NAME.matcher(lastName).matches()) {
            Reply.failed(ctx, "msg", "First name and last name may hold only English letters and spaces");
        } else if (email == null || !EMAIL.matcher(email.trim()).matches()) {
            Reply.failed(ctx, "msg", "Email format is wrong");
        } else if (username == null || !username.trim().equalsIgnoreCase(email.trim())) {
            Reply.failed(ctx, "msg", "The username must be the email address");
        } else if (password == null || password.length() < 8) {
            Reply.failed(ctx, "msg", "Password must contain at least 8 characters");
        } else if (Accounts.byEmail(email) != null) {
            Reply.failed(ctx, "msg", "This email address is already registered");
        } else {
            Accounts.Account account = Accounts.add(email, password, firstName.trim(), lastName.trim(), false);
            Accounts.sendActivationMail(account, HostRouting.domain(ctx.host()));
            Reply.success(ctx);
        }
    }

    /**
     * emailAddress: sends a password reset mail to a known address.
     */
    private static void forgotPassword(Context ctx) {
        Accounts.Account account = Accounts.byEmail(ctx.formParam("emailAddress"));
        if (account == null) {
            Reply.failed(ctx, "msg", "No account is registered with this email address");
            return;
        }
        Accounts.outbox.add(new JSONObject().put("to", account.email).put("subject", "Reset your password"));
        Reply.success(ctx);
    }

    /**
     * emailAddress: sends the activation mail again to a known, not yet active account. Both replies carry a
     * message.
     */
    private static void resendVerificationLink(Context ctx) {
        Accounts.Account account = Accounts.byEmail(ctx.formParam("emailAddress"));
        if (account == null) {
            Reply.failed(ctx, "message", "No account is registered with this email address");
        } else if (account.verified) {
            Reply.failed(ctx, "message", "This account is already activated");
        } else {
            Accounts.sendActivationMail(account, HostRouting.domain(ctx.host()));
            Reply.json(ctx, new JSONObject().put("status", "success")
                    .put("message", "The activation link was sent to " + account.email + ". Please check your email."));
        }
    }

    /**
     * The activation link from the mail: code.
     */
    private static void verifyEmail(Context ctx) {
        if (Accounts.verify(ctx.queryParam("code"))) {
            ctx.html("<html><body><p>Your account is activated. You can sign in now.</p></body></html>");
        } else {
            ctx.status(404).html("<html><body><p>This activation link is not valid.</p></body></html>");
        }
    }

    /**
     * Bearer token; userId, platform, date, version, content. Kept in {@link Accounts#crashReports}.
     */
    private static void crashReport(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        String content = ctx.formParam("content");
        if (content == null || content.isEmpty()) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "content is required");
            return;
        }
        Accounts.crashReports.add(new JSONObject().put("userId", account.userId)
                .put("platform", String.valueOf(ctx.formParam("platform")))
                .put("date", String.valueOf(ctx.formParam("date")))
                .put("version", String.valueOf(ctx.formParam("version")))
                .put("content", content));
        Reply.success(ctx);
    }
}
