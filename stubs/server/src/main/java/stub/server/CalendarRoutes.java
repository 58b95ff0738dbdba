/*
 * Stand-in for the economic calendar service, written from the client's callers (ECController,
 * ECEventParser, ECDetailController, Main's ecEvent push): the calendar list, an event's detail and
 * the back office's calendar reminder.
 */
package stub.server;

import static stub.server.HostRouting.LOCAL;
import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * https://ws.<domain>/ec/: events and holidays from data/calendar.json, dated from today (UTC); an
 * event's actual value changes when the back office publishes its release.
 */
public class CalendarRoutes {

    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final Set<String> REMINDERS = Set.of("0", "30", "60", "120");

    /** event id → event as in the data file, with the released values the back office posted */
    private static final Map<Integer, JSONObject> events = new TreeMap<>();

    static void register(Javalin app) {
        JSONArray list = Data.object("calendar.json").getJSONArray("events");
        for (int i = 0; i < list.length(); i++)
            events.put(list.getJSONObject(i).getInt("id"), list.getJSONObject(i));

        app.post(WS + "/ec/events", CalendarRoutes::events);
        app.post(WS + "/ec/detail", CalendarRoutes::detail);
        app.post(LOCAL + "/admin/ecEvent", CalendarRoutes::publish);
        // The converter's routes come with the calendar's (one register line in ServiceStub).
        CurrencyRoutes.register(app);
    }

    /**
     * language (calendar language id 1..6), from, to (epoch ms, from before to): the events and
     * holidays dated in [from, to) as {"events":[Row], "holidays":[{id, event, country, date}]}.
     */
    private static synchronized void events(Context ctx) {
        if (!language(ctx))
            return;
        long from, to;
        try {
            from = Long.parseLong(ctx.formParam("from"));
            to = Long.parseLong(ctx.formParam("to"));
        } catch (NumberFormatException e) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "from and to must be epoch milliseconds");
            return;
        }
        if (from >= to) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "from must be before to");
            return;
        }
        JSONArray found = new JSONArray();
        for (JSONObject event : events.values()) {
            long date = date(event);
            if (date >= from && date < to)
                found.put(row(event));
        }
        JSONArray holidays = new JSONArray();
        JSONArray data = Data.object("calendar.json").getJSONArray("holidays");
        for (int i = 0; i < data.length(); i++) {
            JSONObject holiday = data.getJSONObject(i);
            long date = today() + holiday.getInt("day") * DAY;
            if (date >= from && date < to)
                holidays.put(new JSONObject().put("id", holiday.getInt("id")).put("event", holiday.getString("event"))
                        .put("country", holiday.getString("country")).put("date", date));
        }
        Reply.json(ctx, new JSONObject().put("events", found).put("holidays", holidays));
    }

    /**
     * language, id: {"main":{title, currency, description, effect}, "history":[this release, then
     * the earlier ones, newest first], "TechnicalAnalysis":[..], "TradingSignals":[..]} with up to
     * three signals on the event's currency each.
     */
    private static synchronized void detail(Context ctx) {
        if (!language(ctx))
            return;
        JSONObject event = event(ctx.formParam("id"));
        if (event == null) {
            ctx.status(404);
            Reply.failed(ctx, "msg", "Unknown event");
            return;
        }
        long date = date(event);
        long every = event.getInt("every") * DAY;
        JSONArray history = new JSONArray().put(new JSONObject().put("actual", event.getString("actual"))
                .put("previous", event.getString("previous")).put("forecast", event.getString("forecast"))
                .put("actualRevise", event.getString("reviseType")).put("releaseDate", date));
        JSONArray earlier = event.getJSONArray("history");
        for (int i = 0; i < earlier.length(); i++)
            history.put(new JSONObject(earlier.getJSONObject(i).toMap()).put("releaseDate", date - (i + 1) * every));

        JSONObject main = new JSONObject().put("title", event.getString("event")).put("currency", event.getString("currency"))
                .put("description", event.opt("description")).put("effect", event.opt("effect"));
        String currency = event.getString("currency");
        Reply.json(ctx, new JSONObject().put("main", main).put("history", history)
                .put("TechnicalAnalysis", CurrencyRoutes.related("TechnicalAnalysis", Set.of(currency), 3))
                .put("TradingSignals", CurrencyRoutes.related("TradingSignal", Set.of(currency), 3)));
    }

    /**
     * Back office (http://localhost/admin/ecEvent), form or JSON fields: id, reminder (30, 60 or
     * 120 minutes before the release, or 0 for the release itself, which also takes its actual
     * value), text (the notification title, "Economic Calendar" when left out). Stores the release
     * and sends {"subject":"ecEvent", "event":"<Row JSON>", "reminder", "text"} to the connected
     * clients whose account's saved settings have notify on for the event's country and, for a
     * reminder, hold its interval in ecReminder (1 = 30, 2 = 60, 3 = 120 minutes); answers
     * {"sent": clients reached}.
     */
    private static synchronized void publish(Context ctx) {
        JSONObject in = ctx.body().trim().startsWith("{") ? new JSONObject(ctx.body()) : new JSONObject();
        if (in.isEmpty())
            ctx.formParamMap().forEach((key, values) -> in.put(key, values.get(0)));
        JSONObject event = event(in.optString("id", null));
        String reminder = in.optString("reminder", "");
        if (event == null || !REMINDERS.contains(reminder)) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "id must be a calendar event and reminder one of 0, 30, 60, 120");
            return;
        }
        if (reminder.equals("0")) {
            String actual = in.optString("actual", "");
            if (actual.isEmpty()) {
                ctx.status(400);
                Reply.failed(ctx, "msg", "A release (reminder 0) needs its actual value");
                return;
            }
            event.put("actual", actual).put("reviseType", compare(actual, event.getString("forecast")));
        }
        JSONObject frame = new JSONObject().put("subject", "ecEvent").put("event", row(event).toString())
                .put("reminder", reminder).put("text", in.optString("text", "Economic Calendar"));
        String country = event.getString("countryId");
        String interval = String.valueOf(List.of("30", "60", "120").indexOf(reminder) + 1);
        Reply.json(ctx, new JSONObject().put("sent", Push.publish(frame.toString(), account -> account != null
                && SignalRoutes.strings(account.settings.getJSONArray("ecCountryNotify")).contains(country)
                && (reminder.equals("0") || SignalRoutes.strings(account.settings.getJSONArray("ecReminder")).contains(interval)))));
    }

    /** Better when the actual figure is above the forecast, Worse below, Normal otherwise. */
    private static String compare(String actual, String forecast) {
        try {
            double a = Double.parseDouble(actual.replaceAll("[,%BTMK]", ""));
            double f = Double.parseDouble(forecast.replaceAll("[,%BTMK]", ""));
            return a > f ? "Better" : a < f ? "Worse" : "Normal";
        } catch (NumberFormatException e) {
            return "Normal";
        }
    }

    private static boolean language(Context ctx) {
        String language = ctx.formParam("language");
        if (language == null || !language.matches("[1-6]")) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "language must be a calendar language id (1-6)");
            return false;
        }
        return true;
    }

    private static JSONObject event(String id) {
        try {
            return id == null ? null : events.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Today's midnight, UTC, in epoch ms. */
    private static long today() {
        return LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    private static long date(JSONObject event) {
        return today() + event.getInt("day") * DAY + LocalTime.parse(event.getString("time")).toSecondOfDay() * 1000L;
    }

    /** The list's Row JSON of an event. */
    private static JSONObject row(JSONObject event) {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"id", "event", "country", "countryId", "flag", "currency", "imp", "actual",
                "forecast", "previous", "reviseType", "revised", "eventType"})
            row.put(key, event.get(key));
        return row.put("date", date(event));
    }
}
