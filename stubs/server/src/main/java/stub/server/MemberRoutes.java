/*
 * Stand-in for the signals service's member area, written from the client's callers (MemberLayoutController,
 * AddAccountLayoutController, WithdrawalController, ContactUsController): profile, password, trading accounts,
 * withdrawal requests and the contact rows.
 */
package stub.server;

import static stub.server.HostRouting.APIS;
import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Member routes of the members API (https://ws.<domain>/api/, Bearer token, form posts) and the contact rows
 * (https://apis.<domain>/api/contactUs). Countries, brokers and contact rows come from data/memberCountries.json,
 * data/memberBrokers.json and data/contactUs.json; profiles, added accounts and withdrawals are kept in memory.
 */
public class MemberRoutes {

    /** the profile fields kept as text, as updateProfile takes them */
    private static final String[] TEXT_FIELDS = {"firstName", "lastName", "city", "telephone", "mobile", "skype",
            "viber", "icq", "yahooId", "linkedIn", "line", "whatsApp"};
    /** paymentMethod → the form fields that method needs */
    private static final Map<String, String[]> WITHDRAWAL_FIELDS = Map.of(
            "BankWire", new String[]{"bankWire.beneficiaryName", "bankWire.bankName", "bankWire.bankAddress",
                    "bankWire.phoneNumber", "bankWire.accountNumber", "bankWire.IBAN", "bankWire.Swift"},
            "Neteller", new String[]{"nettler.ownerName", "nettler.nettlerAccount"},
            "Skrill", new String[]{"skrill.ownerName", "skrill.skrillAccount"},
            "Paypal", new String[]{"paypal.ownerName", "paypal.paypalAccount"},
            "WebMoney", new String[]{"webMoney.ownerName", "webMoney.wmid", "webMoney.wmz"});

    /** user id → profile fields (the text fields, gender, nationalityCountry.id, resistanceCountry.id) */
    public static final Map<Long, JSONObject> profiles = new ConcurrentHashMap<>();
    /** trading accounts as added: userId, accountOwner, accountNumber, brokerId, brokerName, accountStatus */
    public static final List<JSONObject> brokerAccounts = Collections.synchronizedList(new ArrayList<>());
    /** withdrawal requests as posted: userId, amount, paymentMethod and the method's fields */
    public static final List<JSONObject> withdrawals = Collections.synchronizedList(new ArrayList<>());

    static void register(Javalin app) {
        app.post(WS + "/api/getProfile", MemberRoutes::getProfile);
        app.post(WS + "/api/updateProfile", MemberRoutes::updateProfile);
        app.post(WS + "/api/changePassword", MemberRoutes::changePassword);
        app.post(WS + "/api/getBrokerList", MemberRoutes::getBrokerList);
        app.post(WS + "/api/addBrokerAccount", MemberRoutes::addBrokerAccount);
        app.post(WS + "/api/addWithdrawal", MemberRoutes::addWithdrawal);
        app.get(APIS + "/api/contactUs", ctx -> Reply.json(ctx,
                new JSONObject().put("status", "success").put("result", Data.array("contactUs.json"))));
    }

    /** A new account's profile holds the names it was opened with. */
    private static JSONObject profile(Accounts.Account account) {
        return profiles.computeIfAbsent(account.userId, id -> {
            JSONObject p = new JSONObject();
            if (account.firstName != null)
                p.put("firstName", account.firstName);
            if (account.lastName != null)
                p.put("lastName", account.lastName);
            return p;
        });
    }

    /**
     * Bearer token: {"status":"success", nationalityCountries, resistanceCountries (both the whole country
     * list with its nationality/residence flags), and the profile's fields that are set}.
     */
    private static void getProfile(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        JSONArray countries = Data.array("memberCountries.json");
        JSONObject reply = new JSONObject(profile(account).toString()).put("status", "success")
                .put("nationalityCountries", countries).put("resistanceCountries", countries);
        Reply.json(ctx, reply);
    }

    /**
     * Bearer token; any of the text fields, gender (Male or Female), nationalityCountry.id and
     * resistanceCountry.id (a country of the list that has that flag). Names take letters and spaces,
     * telephone and mobile digits and spaces. A field left out keeps its value.
     */
    private static void updateProfile(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        JSONObject updated = new JSONObject(profile(account).toString());
        for (String field : TEXT_FIELDS) {
            String value = ctx.formParam(field);
            if (value != null)
                updated.put(field, value.trim());
        }
        for (String field : new String[]{"firstName", "lastName"}) {
            if (!updated.optString(field, "A").matches("[A-Za-z ]*[A-Za-z][A-Za-z ]*")) {
                Reply.failed(ctx, "msg", "First name and last name may hold only English letters and spaces");
                return;
            }
        }
        for (String field : new String[]{"telephone", "mobile"}) {
            if (!updated.optString(field).matches("[0-9 ]*")) {
                Reply.failed(ctx, "msg", field + " must hold only digits");
                return;
            }
        }
        String gender = ctx.formParam("gender");
        if (gender != null) {
            if (!gender.equals("Male") && !gender.equals("Female")) {
                Reply.failed(ctx, "msg", "Gender must be Male or Female");
                return;
            }
            updated.put("gender", gender);
        }
        if (!putCountry(ctx, updated, "nationalityCountry.id", "nationality")
                || !putCountry(ctx, updated, "resistanceCountry.id", "residence"))
            return;
        profiles.put(account.userId, updated);
        if (updated.has("firstName"))
            account.firstName = updated.getString("firstName");
        if (updated.has("lastName"))
            account.lastName = updated.getString("lastName");
        Reply.success(ctx);
    }

    /** Copies a posted country id that names a country with the flag; false with the reply sent otherwise. */
    private static boolean putCountry(Context ctx, JSONObject profile, String field, String flag) {
        String value = ctx.formParam(field);
        if (value == null)
            return true;
        JSONArray countries = Data.array("memberCountries.json");
        for (int i = 0; i < countries.length(); i++) {
            JSONObject country = countries.getJSONObject(i);
            if (String.valueOf(country.getLong("id")).equals(value.trim()) && country.getBoolean(flag)) {
                profile.put(field, country.getLong("id"));
                return true;
            }
        }
        Reply.failed(ctx, "msg", "Unknown country for " + flag + ": " + value);
        return false;
    }

    /**
     * Bearer token; currentPassword, newPassword (8 or more characters, not the current one). A wrong current
     * password is refused with "Password is wrong".
     */
    private static void changePassword(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        String current = ctx.formParam("currentPassword");
        String next = ctx.formParam("newPassword");
        if (current == null || !current.equals(account.password)) {
            Reply.failed(ctx, "msg", "Password is wrong");
        } else if (next == null || next.length() < 8) {
            Reply.failed(ctx, "msg", "Password must contain at least 8 characters");
        } else if (next.equals(current)) {
            Reply.failed(ctx, "msg", "The new password must differ from the current one");
        } else {
            account.password = next;
            Reply.success(ctx);
        }
    }

    /** Bearer token; brokerType FOREXBROKER or BINARYOPTION: {"status":"success","result":[brokers of that type]}. */
    private static void getBrokerList(Context ctx) {
        if (Accounts.user(ctx) == null)
            return;
        String type = ctx.formParam("brokerType");
        if (!"FOREXBROKER".equals(type) && !"BINARYOPTION".equals(type)) {
            Reply.failed(ctx, "msg", "Unknown broker type: " + type);
            return;
        }
        JSONArray result = new JSONArray();
        JSONArray brokers = Data.array("memberBrokers.json");
        for (int i = 0; i < brokers.length(); i++) {
            if (brokers.getJSONObject(i).getString("brokerType").equals(type))
                result.put(brokers.getJSONObject(i));
        }
        Reply.json(ctx, new JSONObject().put("status", "success").put("result", result));
    }

    /**
     * Bearer token; accountOwner, accountNumber (digits), broker.id (a listed broker). The same account number at
     * the same broker is taken once. A new account waits for the broker's confirmation (accountStatus PENDING).
     */
    private static void addBrokerAccount(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        String owner = ctx.formParam("accountOwner");
        String number = ctx.formParam("accountNumber");
        JSONObject broker = null;
        JSONArray brokers = Data.array("memberBrokers.json");
        for (int i = 0; i < brokers.length(); i++) {
            if (String.valueOf(brokers.getJSONObject(i).getLong("id")).equals(ctx.formParam("broker.id")))
                broker = brokers.getJSONObject(i);
        }
        if (owner == null || owner.trim().isEmpty()) {
            Reply.failed(ctx, "msg", "The account owner is required");
        } else if (number == null || !number.trim().matches("[0-9]+")) {
            Reply.failed(ctx, "msg", "The account number must hold only digits");
        } else if (broker == null) {
            Reply.failed(ctx, "msg", "Unknown broker: " + ctx.formParam("broker.id"));
        } else {
            long brokerId = broker.getLong("id");
            synchronized (brokerAccounts) {
                if (brokerAccounts.stream().anyMatch(a -> a.getLong("brokerId") == brokerId
                        && a.getString("accountNumber").equals(number.trim()))) {
                    Reply.failed(ctx, "msg", "This account is already registered");
                    return;
                }
                brokerAccounts.add(new JSONObject().put("userId", account.userId).put("accountOwner", owner.trim())
                        .put("accountNumber", number.trim()).put("brokerId", brokerId)
                        .put("brokerName", broker.getString("brokerName")).put("accountStatus", "PENDING"));
            }
            Reply.success(ctx);
        }
    }

    /**
     * Bearer token; isDesktop, amount (a positive number), paymentMethod (BankWire, Neteller, Skrill, Paypal,
     * WebMoney) and every field of that method. A missing field or a bad amount is refused with msg.
     */
    private static void addWithdrawal(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        String method = ctx.formParam("paymentMethod");
        String[] fields = method == null ? null : WITHDRAWAL_FIELDS.get(method);
        if (fields == null) {
            Reply.failed(ctx, "msg", "Unknown payment method: " + method);
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(String.valueOf(ctx.formParam("amount")));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (!(amount > 0)) {
            Reply.failed(ctx, "msg", "The amount must be a positive number");
            return;
        }
        JSONObject request = new JSONObject().put("userId", account.userId).put("amount", amount)
                .put("paymentMethod", method).put("isDesktop", Boolean.parseBoolean(ctx.formParam("isDesktop")));
        for (String field : fields) {
            String value = ctx.formParam(field);
            if (value == null || value.trim().isEmpty()) {
                Reply.failed(ctx, "msg", field + " is required");
                return;
            }
            request.put(field, value.trim());
        }
        withdrawals.add(request);
        Reply.success(ctx);
    }
}
