/*
 * Stand-in for the signals service, written from the client's callers (InterestManager, AccessLevelUtil,
 * SettingController, ECSettingController, SignalController, SignalDetailController, SignalCell, SignalDownloader,
 * Main's push handler): the settings catalogue (symbols, time frames, patterns, binary types, calendar countries),
 * the signal tabs and liked signals of a user, the access levels, the signals with their details, chart pages and
 * thumbnails, and the back office's way to publish a signal, a signal update or a test message.
 */
package stub.server;

import static stub.server.HostRouting.APIS;
import static stub.server.HostRouting.ASSET;
import static stub.server.HostRouting.LOCAL;
import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalogue comes from data/symbols.json, data/settings.json, data/ecCountries.json and
 * data/accessLevels.json; a user's show/notify flags come from their settings (UserSetting shape). The signals
 * start as data/signals.json (times given in minutes before the stand-in started) and grow with what the back
 * office publishes; their detail texts come from data/signalDetails.json.
 */
public class SignalRoutes {

    /** the binary watch types, in the client's WatchType order */
    static final List<String> BINARY_TYPES = Arrays.asList("CallPut", "HigherLower", "Touch", "Notouch", "SIXTYSeconds");

    static final String[] TIME_FRAMES = {"M1", "M5", "M15", "M30", "H1", "H4", "D1", "W1", "MN"};
    static final List<String> CATEGORIES = Arrays.asList("TechnicalAnalysis", "TradingSignal", "BinaryOptions");
    /** the client's SignalStatus names; the final ones, other than ANALYSE, are open to every plan */
    static final List<String> STATUSES = Arrays.asList("ANALYSE", "PENDING", "OPEN", "EXPIRED", "TPh", "TP", "TP2", "SLh",
            "SL", "TPh_SLh", "TPh_SL", "SLh_TPh", "SLh_TP", "TPh_SLh_TP", "SLh_TPh_SL", "NO", "ACTIVE", "PASS");
    static final List<String> OPEN_TO_ALL = Arrays.asList("EXPIRED", "TP", "TP2", "SL", "TPh_SL", "SLh_TP", "TPh_SLh_TP",
            "SLh_TPh_SL", "NO", "PASS");
    /** plan names with their access bits */
    static final String[] PLANS = {"Free", "TradingPro", "OptionPro", "VIP"};
    static final List<String> LANGUAGES = Arrays.asList("en", "fa", "ar", "fr", "ru", "ge");

    /** user id → liked signals ({category, signalId}) */
    static final Map<Long, JSONArray> likes = new ConcurrentHashMap<>();
    /** signal id → the signal in the client's shape (plus takeProfit, stopLoss, pattern) */
    static final Map<String, JSONObject> signals = new ConcurrentHashMap<>();

    static void register(Javalin app) {
        likes.clear();
        signals.clear();
        long now = System.currentTimeMillis();
        JSONArray seed = Data.array("signals.json");
        for (int i = 0; i < seed.length(); i++) {
            JSONObject s = seed.getJSONObject(i);
            long time = now - s.getLong("minutesAgo") * 60000;
            store(s, time, now - s.optLong("updatedMinutesAgo", s.getLong("minutesAgo")) * 60000);
        }
        app.post(WS + "/api/getPatternTypes", SignalRoutes::getPatternTypes);
        app.post(WS + "/api/getStatusInterests", SignalRoutes::getStatusInterests);
        app.post(WS + "/api/getECCountries", SignalRoutes::getECCountries);
        app.post(APIS + "/api/getSymbols", SignalRoutes::getSymbols);
        app.post(APIS + "/api/getSettings", SignalRoutes::getSettings);
        app.post(APIS + "/api/getAccessLevels", ctx -> Reply.json(ctx, Data.object("accessLevels.json")));
        app.post(APIS + "/api/getSignals", SignalRoutes::getSignals);
        app.get(APIS + "/api/signal/detail/{lang}", SignalRoutes::signalDetail);
        app.post(APIS + "/api/signal/{id}", SignalRoutes::signal);
        app.get(APIS + "/signal/{id}", SignalRoutes::chartPage);
        app.get(ASSET + "/signals/{name}", SignalRoutes::thumbnail);
        app.post(WS + "/api/likeSignal", ctx -> like(ctx, true));
        app.post(WS + "/api/dislikeSignal", ctx -> like(ctx, false));
        app.post(LOCAL + "/backoffice/publish", SignalRoutes::publish);
    }

    /**
     * Bearer token: the signal page tabs of the user, {TechnicalAnalysis: [pattern ids], TradingSignal: [pattern
     * ids], BinaryOptions: [binary types], symbols: [symbol ids]}, each the shown ones in catalogue order.
     */
    private static void getPatternTypes(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        List<String> patterns = strings(account.settings.getJSONArray("patternIds"));
        List<String> binaryTypes = strings(account.settings.getJSONArray("binaryTypes"));
        List<String> symbols = strings(account.settings.getJSONArray("symbolIds"));
        JSONArray technical = new JSONArray();
        JSONArray trading = new JSONArray();
        JSONArray catalogue = Data.object("settings.json").getJSONArray("patterns");
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject pattern = catalogue.getJSONObject(i);
            List<String> watchTypes = strings(pattern.getJSONArray("watchTypes"));
            if (!patterns.contains(pattern.getString("id")))
                continue;
            if (watchTypes.contains("TechnicalAnalysis"))
                technical.put(pattern.getString("id"));
            if (watchTypes.contains("TradingSignal"))
                trading.put(pattern.getString("id"));
        }
        JSONArray binary = new JSONArray();
        BINARY_TYPES.stream().filter(binaryTypes::contains).forEach(binary::put);
        JSONArray shownSymbols = new JSONArray();
        JSONArray symbolCatalogue = Data.array("symbols.json");
        for (int i = 0; i < symbolCatalogue.length(); i++) {
            String id = symbolCatalogue.getJSONObject(i).getString("id");
            if (symbols.contains(id))
                shownSymbols.put(id);
        }
        Reply.json(ctx, new JSONObject().put("TechnicalAnalysis", technical).put("TradingSignal", trading)
                .put("BinaryOptions", binary).put("symbols", shownSymbols));
    }

    /** Bearer token: {"statusInterests": [{category, signalId}]}, the signals the user liked. */
    private static void getStatusInterests(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        Reply.json(ctx, new JSONObject().put("statusInterests", likes.getOrDefault(account.userId, new JSONArray())));
    }

    /** Bearer token: the calendar countries [{id, title, show, notify}] with the user's flags. */
    private static void getECCountries(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        Reply.json(ctx, flagged(Data.array("ecCountries.json"), account.settings, "ecCountry", "id"));
    }

    /** Bearer token: the symbols [{id, title, show, notify, category}] with the user's flags. */
    private static void getSymbols(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        Reply.json(ctx, flagged(Data.array("symbols.json"), account.settings, "symbolIds", "id"));
    }

    /**
     * Bearer token: {timeframes: [{index, name, duration, show, notify}], patterns: [{id, name, group, show, notify,
     * watchTypes}], binaryPatterns: [{id, name, group, show, notify}] (the patterns with a binary watch type),
     * binaryTypes: [{id, name, show, notify}]} with the user's flags.
     */
    private static void getSettings(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        JSONObject settings = Data.object("settings.json");
        JSONArray patterns = settings.getJSONArray("patterns");
        JSONArray binaryPatterns = new JSONArray();
        for (int i = 0; i < patterns.length(); i++) {
            JSONObject pattern = patterns.getJSONObject(i);
            if (strings(pattern.getJSONArray("watchTypes")).stream().anyMatch(BINARY_TYPES::contains))
                binaryPatterns.put(new JSONObject().put("id", pattern.getString("id")).put("name", pattern.getString("name"))
                        .put("group", pattern.getString("group")));
        }
        JSONArray binaryTypes = new JSONArray();
        for (String type : BINARY_TYPES)
            binaryTypes.put(new JSONObject().put("id", type).put("name", type));
        settings.put("timeframes", flagged(settings.getJSONArray("timeframes"), account.settings, "timeframeIds", "name"));
        settings.put("patterns", flagged(patterns, account.settings, "patternIds", "id"));
        settings.put("binaryPatterns", flagged(binaryPatterns, account.settings, "binaryPatternIds", "id"));
        settings.put("binaryTypes", flagged(binaryTypes, account.settings, "binaryTypes", "id"));
        Reply.json(ctx, settings);
    }

    /**
     * Bearer token; offset, limit (1..200), category (optional, else every category), type (a pattern id, a binary
     * type or ALL), last_time (ms: signals made or updated at or after it, 0 for any), first_time (optional, ms:
     * only signals made before it), symbolFilter (optional CSV, else the user's symbols). Replies the signals
     * newest first.
     */
    private static void getSignals(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        int offset, limit;
        long lastTime, firstTime;
        try {
            offset = Integer.parseInt(ctx.formParam("offset"));
            limit = Integer.parseInt(ctx.formParam("limit"));
            lastTime = Long.parseLong(ctx.formParam("last_time"));
            String first = ctx.formParam("first_time");
            firstTime = first == null ? Long.MAX_VALUE : Long.parseLong(first);
        } catch (NumberFormatException e) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "offset, limit and last_time must be numbers");
            return;
        }
        String category = ctx.formParam("category");
        if (offset < 0 || limit < 1 || limit > 200 || (category != null && !CATEGORIES.contains(category))) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "bad offset, limit or category");
            return;
        }
        String type = ctx.formParam("type");
        String symbolFilter = ctx.formParam("symbolFilter");
        List<String> symbols = strings(account.settings.getJSONArray("symbolIds"));
        if (symbolFilter != null)
            symbols.retainAll(Arrays.asList(symbolFilter.split(",")));
        List<JSONObject> found = signals.values().stream()
                .filter(s -> category == null || s.getString("category").equals(category))
                .filter(s -> type == null || type.equals("ALL") || s.getString("patternId").equals(type))
                .filter(s -> symbols.contains(s.getJSONObject("symbol").getString("id")))
                .filter(s -> s.getLong("signalTime") >= lastTime || s.getLong("signalUpdateTime") >= lastTime)
                .filter(s -> s.getLong("signalTime") < firstTime)
                .sorted(Comparator.comparingLong((JSONObject s) -> s.getLong("signalTime")).thenComparing(s -> s.getString("id")).reversed())
                .skip(offset).limit(limit).collect(Collectors.toList());
        Reply.json(ctx, new JSONArray(found));
    }

    /** One signal by id; the calendar's and the converter's related-signal requests send no token. */
    private static void signal(Context ctx) {
        JSONObject signal = signals.get(ctx.pathParam("id"));
        if (signal == null) {
            ctx.status(404);
            Reply.failed(ctx, "msg", "no such signal");
            return;
        }
        Reply.json(ctx, signal);
    }

    /**
     * Bearer token; signalId. The detail of a signal the user's plan may see, {"binaries": {watch type: {title,
     * rightTable, leftTable, educations, description, binaryDescription, keyPoints, notes, tableOfSpec}}}, for the
     * languages en, fa, ar, fr, ru, ge (the texts are English).
     */
    private static void signalDetail(Context ctx) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        JSONObject signal = signals.get(String.valueOf(ctx.queryParam("signalId")));
        if (!LANGUAGES.contains(ctx.pathParam("lang")) || signal == null) {
            ctx.status(404);
            Reply.failed(ctx, "msg", "no such signal or language");
            return;
        }
        if (!strings(signal.getJSONArray("accessLevel")).contains(account.plan) && !OPEN_TO_ALL.contains(signal.getString("status"))) {
            ctx.status(403);
            Reply.failed(ctx, "msg", "Your plan does not include this signal");
            return;
        }
        boolean binary = signal.getString("category").equals("BinaryOptions");
        JSONObject details = Data.object("signalDetails.json");
        JSONObject texts = details.getJSONObject(binary ? signal.getString("pattern") : signal.getString("patternId"));
        String timeFrame = TIME_FRAMES[signal.getJSONObject("timeframe").getInt("index") - 1];
        JSONObject rightTable = new JSONObject();
        if (binary) {
            rightTable.put("Time-frame", timeFrame).put("Expiry", expiry(signal)).put("Time", time(signal.getLong("signalTime")));
        } else {
            rightTable.put("Take Profit", signal.getString("takeProfit")).put("Stop Loss", signal.getString("stopLoss"))
                    .put("Time-frame", timeFrame);
        }
        JSONObject detail = new JSONObject()
                .put("title", signal.getString("title"))
                .put("rightTable", rightTable)
                .put("leftTable", new JSONObject().put("Symbol", symbolTitle(signal.getJSONObject("symbol").getString("id")))
                        .put("Trend", signal.getBoolean("wasBullish") ? "Bullish" : "Bearish")
                        .put("Outlook", signal.getBoolean("isBullish") ? "Bullish" : "Bearish"))
                .put("educations", texts.getJSONArray("educations"))
                .put("description", texts.getJSONArray("description"))
                .put("notes", texts.optJSONArray("notes") == null ? new JSONArray() : texts.getJSONArray("notes"))
                .put("tableOfSpec", texts.optJSONArray("tableOfSpec") == null ? new JSONArray() : texts.getJSONArray("tableOfSpec"));
        if (texts.has("keyPoints"))
            detail.put("keyPoints", texts.getJSONArray("keyPoints"));
        if (binary)
            detail.put("binaryDescription", details.getJSONObject(signal.getString("patternId")).getJSONArray("binaryDescription"));
        Reply.json(ctx, new JSONObject().put("binaries", new JSONObject().put(watchType(signal), detail)));
    }

    /** The chart page of a signal: https://apis.<domain>/signal/<id>?watchType=<the signal's watch type>. */
    private static void chartPage(Context ctx) {
        JSONObject signal = signals.get(ctx.pathParam("id"));
        if (signal == null) {
            ctx.status(404).html("<html><body><p>No such signal.</p></body></html>");
            return;
        }
        if (!watchType(signal).equals(ctx.queryParam("watchType"))) {
            ctx.status(400).html("<html><body><p>Wrong watch type.</p></body></html>");
            return;
        }
        boolean up = signal.getBoolean("isBullish");
        StringBuilder points = new StringBuilder();
        for (int x = 0; x <= 16; x++) {
            int y = 60 + (int) (20 * Math.sin(x + signal.getString("id").hashCode()));
            y += (x > 10 ? (up ? -1 : 1) * (x - 10) * 10 : 0);
            points.append(x * 40).append(',').append(y).append(' ');
        }
        ctx.html("<html><body style=\"margin:0;background:#1f2430;color:white;font-family:sans-serif\">"
                + "<h3 style=\"margin:8px\">" + signal.getString("title") + " " + TIME_FRAMES[signal.getJSONObject("timeframe").getInt("index") - 1]
                + "</h3><svg viewBox=\"0 0 640 140\" width=\"100%\"><polyline fill=\"none\" stroke=\"" + (up ? "#58D26F" : "#FF6981")
                + "\" stroke-width=\"3\" points=\"" + points + "\"/></svg></body></html>");
    }

    /** A signal's thumbnail, http://asset.<domain>/signals/<id>.png: a PNG drawn from its trend. */
    private static void thumbnail(Context ctx) {
        JSONObject signal = signals.get(ctx.pathParam("name").replaceFirst("\\.png$", ""));
        if (signal == null) {
            ctx.status(404);
            return;
        }
        BufferedImage image = new BufferedImage(128, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x2b3240));
        g.fillRect(0, 0, 128, 96);
        boolean up = signal.getBoolean("isBullish");
        g.setColor(up ? new Color(0x58D26F) : new Color(0xFF6981));
        g.setStroke(new BasicStroke(3));
        g.drawLine(8, up ? 80 : 16, 64, 48);
        g.drawLine(64, 48, 120, up ? 16 : 80);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ctx.contentType("image/png").result(png.toByteArray());
    }

    /**
     * Bearer token; gid, category (TechnicalAnalysis, TradingSignal, or a binary signal's type): follows (like) or
     * stops following a pending signal's status changes.
     */
    private static void like(Context ctx, boolean like) {
        Accounts.Account account = Accounts.user(ctx);
        if (account == null)
            return;
        JSONObject signal = signals.get(String.valueOf(ctx.formParam("gid")));
        String category = ctx.formParam("category");
        if (signal == null || !watchType(signal).equals(category)) {
            Reply.failed(ctx, "msg", "No such signal in this category");
            return;
        }
        if (like && !signal.getString("status").equals("PENDING")) {
            Reply.failed(ctx, "msg", "Only a pending signal can be followed");
            return;
        }
        JSONArray liked = likes.computeIfAbsent(account.userId, id -> new JSONArray());
        synchronized (liked) {
            for (int i = 0; i < liked.length(); i++) {
                if (liked.getJSONObject(i).getString("signalId").equals(signal.getString("id"))) {
                    if (like) {
                        Reply.failed(ctx, "msg", "The signal is followed already");
                    } else {
                        liked.remove(i);
                        Reply.success(ctx);
                    }
                    return;
                }
            }
            if (like) {
                liked.put(new JSONObject().put("category", category).put("signalId", signal.getString("id")));
                Reply.success(ctx);
            } else {
                Reply.failed(ctx, "msg", "The signal is not followed");
            }
        }
    }

    /**
     * The back office (http://localhost/backoffice/publish, a JSON body) sends to every connected client:
     * {"subject": "newSignal", "signal": {category, patternId, symbol, timeframe, quality, isBullish, wasBullish,
     * status, notify, takeProfit, stopLoss (not binary), pattern (binary)}, "notify": bool, "text"}, a new signal
     * made now (the id is the next free one unless given); {"subject": "signalUpdate", "signal": {id, status},
     * "notify", "text"}, a stored signal's new status; or {"subject": "test", "title", "text"}. Signals are
     * stored for later getSignals calls. Replies {"status":"success", "sent": clients, "signal"}.
     */
    private static void publish(Context ctx) {
        JSONObject body;
        try {
            body = new JSONObject(ctx.body());
        } catch (org.json.JSONException e) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "The body must be a JSON object");
            return;
        }
        String subject = body.optString("subject");
        if (subject.equals("test")) {
            if (!body.has("title") || !body.has("text")) {
                ctx.status(400);
                Reply.failed(ctx, "msg", "A test message needs title and text");
                return;
            }
            int sent = Push.publish(new JSONObject().put("subject", "test").put("title", body.getString("title"))
                    .put("text", body.getString("text")).toString());
            Reply.json(ctx, new JSONObject().put("status", "success").put("sent", sent));
            return;
        }
        JSONObject given = body.optJSONObject("signal");
        String error = given == null ? "signal is required" : null;
        JSONObject signal = null;
        long now = System.currentTimeMillis();
        if (error == null && subject.equals("newSignal")) {
            error = check(given);
            if (error == null) {
                if (!given.has("id"))
                    given.put("id", String.valueOf(signals.keySet().stream().mapToLong(Long::parseLong).max().orElse(1000) + 1));
                if (signals.containsKey(given.getString("id")))
                    error = "The signal id is taken";
                else
                    signal = store(given, now, now);
            }
        } else if (error == null && subject.equals("signalUpdate")) {
            signal = signals.get(given.optString("id"));
            if (signal == null)
                error = "No such signal";
            else if (!STATUSES.contains(given.optString("status")))
                error = "Unknown status";
            else
                signal.put("status", given.getString("status")).put("signalUpdateTime", now);
        } else if (error == null) {
            error = "subject must be newSignal, signalUpdate or test";
        }
        if (error != null) {
            ctx.status(400);
            Reply.failed(ctx, "msg", error);
            return;
        }
        String text = body.optString("text", signal.getString("title") + " " + TIME_FRAMES[signal.getJSONObject("timeframe").getInt("index") - 1]
                + (subject.equals("newSignal") ? ": new signal" : ": " + signal.getString("status")));
        int sent = Push.publish(new JSONObject().put("subject", subject).put("signal", signal.toString())
                .put("notify", body.optBoolean("notify", signal.getBoolean("notify"))).put("text", text).toString());
        Reply.json(ctx, new JSONObject().put("status", "success").put("sent", sent).put("signal", signal));
    }

    /** Why a new signal (data/signals.json shape) cannot be published, or null. */
    private static String check(JSONObject s) {
        String category = s.optString("category");
        String patternId = s.optString("patternId");
        int tf = s.optInt("timeframe");
        if (!CATEGORIES.contains(category))
            return "Unknown category";
        if (category.equals("BinaryOptions") ? !BINARY_TYPES.contains(patternId) || patternName(s.optString("pattern")) == null
                : patternName(patternId) == null)
            return "Unknown pattern";
        if (symbolTitle(s.optString("symbol")) == null)
            return "Unknown symbol";
        JSONObject acl = Data.object("accessLevels.json").getJSONObject("accessLevels").optJSONObject(patternId);
        if (acl == null || !acl.has(String.valueOf(tf)))
            return "The pattern is not offered on this time frame";
        if (!STATUSES.contains(s.optString("status")))
            return "Unknown status";
        if (!(s.opt("quality") instanceof Integer) || !(s.opt("isBullish") instanceof Boolean) || !(s.opt("wasBullish") instanceof Boolean)
                || !(s.opt("notify") instanceof Boolean))
            return "quality, isBullish, wasBullish and notify are required";
        if (!category.equals("BinaryOptions") && (!s.has("takeProfit") || !s.has("stopLoss")))
            return "takeProfit and stopLoss are required";
        return null;
    }

    /**
     * Stores a signal given in the data/signals.json shape, made at time and last updated at updateTime, in the
     * client's shape: the title names symbol and pattern, the thumbnail is on the asset host and accessLevel
     * lists the plans whose bit is in the pattern's access mask for its time frame.
     */
    private static JSONObject store(JSONObject s, long time, long updateTime) {
        String id = s.getString("id");
        String patternId = s.getString("patternId");
        int tf = s.getInt("timeframe");
        boolean binary = s.getString("category").equals("BinaryOptions");
        int mask = Data.object("accessLevels.json").getJSONObject("accessLevels").getJSONObject(patternId).getInt(String.valueOf(tf));
        JSONArray plans = new JSONArray();
        for (int bit = 0; bit < PLANS.length; bit++) {
            if ((mask & (1 << bit)) != 0)
                plans.put(PLANS[bit]);
        }
        String title = symbolTitle(s.getString("symbol")) + " " + patternName(binary ? s.getString("pattern") : patternId);
        JSONObject signal = new JSONObject().put("id", id).put("category", s.getString("category")).put("patternId", patternId)
                .put("title", title).put("symbol", new JSONObject().put("id", s.getString("symbol")))
                .put("timeframe", new JSONObject().put("index", tf).put("name", TIME_FRAMES[tf - 1]))
                .put("quality", s.getInt("quality")).put("isBullish", s.getBoolean("isBullish")).put("wasBullish", s.getBoolean("wasBullish"))
                .put("status", s.getString("status")).put("notify", s.getBoolean("notify"))
                .put("patternTime", time).put("signalTime", time).put("signalUpdateTime", updateTime)
                .put("thumbnail", "http://asset.signals.example/signals/" + id + ".png").put("accessLevel", plans);
        if (binary)
            signal.put("pattern", s.getString("pattern"));
        else
            signal.put("takeProfit", s.getString("takeProfit")).put("stopLoss", s.getString("stopLoss"));
        signals.put(id, signal);
        return signal;
    }

    /** The watch type of a signal: its category, or its binary type for a binary signal. */
    private static String watchType(JSONObject signal) {
        return signal.getString("category").equals("BinaryOptions") ? signal.getString("patternId") : signal.getString("category");
    }

    static String patternName(String id) {
        JSONArray patterns = Data.object("settings.json").getJSONArray("patterns");
        for (int i = 0; i < patterns.length(); i++) {
            if (patterns.getJSONObject(i).getString("id").equals(id))
                return patterns.getJSONObject(i).getString("name");
        }
        return null;
    }

    private static String symbolTitle(String id) {
        JSONArray symbols = Data.array("symbols.json");
        for (int i = 0; i < symbols.length(); i++) {
            if (symbols.getJSONObject(i).getString("id").equals(id))
                return symbols.getJSONObject(i).getString("title");
        }
        return null;
    }

    /** A binary signal's expiry: 60 seconds, else three candles of its time frame. */
    private static String expiry(JSONObject signal) {
        int index = signal.getJSONObject("timeframe").getInt("index");
        if (index == 1)
            return "60 seconds";
        int minutes = Data.object("settings.json").getJSONArray("timeframes").getJSONObject(index - 1).getInt("duration") * 3;
        return minutes < 60 ? minutes + " minutes" : minutes / 60 + " hours";
    }

    private static String time(long ms) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm 'GMT'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(ms));
    }

    /** The items with show/notify set from the user's settings key and its *Notify twin, matched on idKey. */
    private static JSONArray flagged(JSONArray items, JSONObject userSettings, String key, String idKey) {
        List<String> shown = strings(userSettings.getJSONArray(key));
        List<String> notified = strings(userSettings.getJSONArray(key + "Notify"));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String id = String.valueOf(item.get(idKey));
            item.put("show", shown.contains(id)).put("notify", notified.contains(id));
        }
        return items;
    }

    static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++)
            list.add(String.valueOf(array.get(i)));
        return list;
    }
}
