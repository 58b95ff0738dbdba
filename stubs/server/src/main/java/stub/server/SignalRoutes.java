/*
 * Stand-in for the signals service, written from the client's callers (InterestManager, AccessLevelUtil,
 * SettingController, ECSettingController): the settings catalogue (symbols, time frames, patterns, binary
 * types, calendar countries), the signal tabs and liked signals of a user, and the access levels.
 */
package stub.server;

import static stub.server.HostRouting.APIS;
import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The catalogue comes from data/symbols.json, data/settings.json, data/ecCountries.json and
 * data/accessLevels.json; a user's show/notify flags come from their settings (UserSetting shape).
 */
public class SignalRoutes {

    /** the binary watch types, in the client's WatchType order */
    static final List<String> BINARY_TYPES = Arrays.asList("CallPut", "HigherLower", "Touch", "Notouch", "SIXTYSeconds");

    /** user id → liked signals ({category, signalId}) */
    static final Map<Long, JSONArray> likes = new ConcurrentHashMap<>();

    static void register(Javalin app) {
        app.post(WS + "/api/getPatternTypes", SignalRoutes::getPatternTypes);
        app.post(WS + "/api/getStatusInterests", SignalRoutes::getStatusInterests);
        app.post(WS + "/api/getECCountries", SignalRoutes::getECCountries);
        app.post(APIS + "/api/getSymbols", SignalRoutes::getSymbols);
        app.post(APIS + "/api/getSettings", SignalRoutes::getSettings);
        app.post(APIS + "/api/getAccessLevels", ctx -> Reply.json(ctx, Data.object("accessLevels.json")));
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
