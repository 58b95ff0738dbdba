/*
 * Stand-in for the currency converter service and the related-signals call, written from the
 * client's callers (CCController, CCDetailController, Rate, StdRate, ECDetailController): rates,
 * a pair's price history and the signals on a pair's currencies.
 */
package stub.server;

import static stub.server.HostRouting.APIS;
import static stub.server.HostRouting.ASSET;
import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * https://ws.<domain>/api/v2/cc/: rates from data/rates.json (the value of one unit in US dollars)
 * and histories from data/rateHistory.json; https://apis.<domain>/api/relativeSignalsByCurrency
 * from the signals service's signals (SignalRoutes), with their thumbnails on
 * http://asset.<domain>/signal/<timeframe>/<id>.
 */
public class CurrencyRoutes {

    /** minutes each interval of the price history spans */
    private static final Map<String, Long> SPANS = Map.of("H1", 60L, "H4", 240L, "H12", 720L, "D1", 1440L,
            "W1", 10080L, "M1", 43200L, "Y1", 525600L);

    static void register(Javalin app) {
        app.post(WS + "/api/v2/cc/rates", ctx -> Reply.json(ctx, Data.array("rates.json")));
        app.get(WS + "/api/v2/cc/historical", CurrencyRoutes::historical);
        app.post(APIS + "/api/relativeSignalsByCurrency", CurrencyRoutes::relatedSignals);
        app.get(ASSET + "/signal/{timeframe}/{id}", CurrencyRoutes::thumbnail);
    }

    /**
     * fromCurrency, toCurrency, interval (H1, H4, H12, D1, W1, M1, Y1): 13 points of the price of
     * one fromCurrency in toCurrency, a 13th of that span apart, up to now, oldest first, as
     * [{"value", "time"}]; the last one is today's rate.
     */
    private static void historical(Context ctx) {
        JSONObject from = rate(ctx.queryParam("fromCurrency"));
        JSONObject to = rate(ctx.queryParam("toCurrency"));
        Long span = SPANS.get(String.valueOf(ctx.queryParam("interval")));
        if (from == null || to == null || span == null) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "fromCurrency and toCurrency must be rated currencies and interval one of " + SPANS.keySet());
            return;
        }
        JSONObject history = Data.object("rateHistory.json");
        JSONArray fromSteps = history.getJSONArray(from.getString("currency"));
        JSONArray toSteps = history.getJSONArray(to.getString("currency"));
        long now = System.currentTimeMillis();
        long step = span * 60000 / fromSteps.length();
        JSONArray points = new JSONArray();
        for (int i = 0; i < fromSteps.length(); i++) {
            double value = from.getDouble("rate") * fromSteps.getDouble(i) / (to.getDouble("rate") * toSteps.getDouble(i));
            points.put(new JSONObject().put("value", value).put("time", now - (fromSteps.length() - 1 - i) * step));
        }
        Reply.json(ctx, points);
    }

    /**
     * currencies (comma separated codes), tradingCount, technicalCount: {"TradingSignal":[..],
     * "TechnicalAnalysis":[..]}, the signals whose symbol holds one of the currencies first, then
     * the others, up to each count.
     */
    private static void relatedSignals(Context ctx) {
        String currencies = ctx.formParam("currencies");
        int trading, technical;
        try {
            trading = Integer.parseInt(ctx.formParam("tradingCount"));
            technical = Integer.parseInt(ctx.formParam("technicalCount"));
        } catch (NumberFormatException e) {
            trading = technical = -1;
        }
        if (currencies == null || currencies.isBlank() || trading < 0 || technical < 0) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "currencies, tradingCount and technicalCount are required");
            return;
        }
        Set<String> codes = new LinkedHashSet<>();
        for (String code : currencies.split(","))
            codes.add(code.trim().toUpperCase());
        JSONObject reply = new JSONObject().put("TradingSignal", related("TradingSignal", codes, trading));
        reply.put("TechnicalAnalysis", related("TechnicalAnalysis", codes, technical));
        fill(reply, trading, technical);
        Reply.json(ctx, reply);
    }

    /**
     * Up to count signals of the category whose symbol holds one of the currency codes, as {id,
     * timeframe{name}, subType{name}, symbol{title}}.
     */
    static JSONArray related(String category, Set<String> codes, int count) {
        JSONArray found = new JSONArray();
        JSONArray signals = signals();
        for (int i = 0; i < signals.length() && found.length() < count; i++) {
            JSONObject signal = signals.getJSONObject(i);
            if (signal.getString("category").equals(category) && holds(signal, codes))
                found.put(signal);
        }
        return found;
    }

    /** Tops each list up to its count with the category's other signals. */
    private static void fill(JSONObject reply, int trading, int technical) {
        JSONArray signals = signals();
        for (int i = 0; i < signals.length(); i++) {
            JSONObject signal = signals.getJSONObject(i);
            String category = signal.getString("category");
            JSONArray list = reply.getJSONArray(category);
            int count = category.equals("TradingSignal") ? trading : technical;
            boolean listed = false;
            for (int j = 0; j < list.length(); j++)
                listed |= list.getJSONObject(j).getString("id").equals(signal.getString("id"));
            if (!listed && list.length() < count)
                list.put(signal);
        }
    }

    /** A related signal's thumbnail (PNG, 768x432): its symbol, pattern and time frame drawn on a plain ground. */
    private static void thumbnail(Context ctx) throws IOException {
        JSONObject signal = null;
        JSONArray signals = signals();
        for (int i = 0; i < signals.length(); i++) {
            if (signals.getJSONObject(i).getString("id").equals(ctx.pathParam("id"))
                    && signals.getJSONObject(i).getJSONObject("timeframe").getString("name").equals(ctx.pathParam("timeframe")))
                signal = signals.getJSONObject(i);
        }
        if (signal == null) {
            ctx.status(404);
            return;
        }
        BufferedImage img = new BufferedImage(768, 432, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.decode(signal.getString("category").equals("TradingSignal") ? "#1E3A5F" : "#2E5E3F"));
        g.fillRect(0, 0, 768, 432);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 64));
        g.drawString(signal.getJSONObject("symbol").getString("title") + " " + ctx.pathParam("timeframe"), 40, 200);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 40));
        g.drawString(signal.getJSONObject("subType").getString("name"), 40, 280);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ctx.contentType("image/png").result(png.toByteArray());
    }

    /**
     * The technical analyses and trading signals SignalRoutes holds, by id, as {id, category,
     * timeframe{name}, subType{name}, symbol{title}}.
     */
    private static JSONArray signals() {
        JSONArray list = new JSONArray();
        SignalRoutes.signals.values().stream().filter(s -> !s.getString("category").equals("BinaryOptions"))
                .sorted(Comparator.comparing((JSONObject s) -> s.getString("id")))
                .forEach(s -> list.put(new JSONObject().put("id", s.getString("id")).put("category", s.getString("category"))
                        .put("timeframe", new JSONObject().put("name", s.getJSONObject("timeframe").getString("name")))
                        .put("subType", new JSONObject().put("name", SignalRoutes.patternName(s.getString("patternId"))))
                        .put("symbol", new JSONObject().put("title", s.getJSONObject("symbol").getString("id")))));
        return list;
    }

    private static boolean holds(JSONObject signal, Set<String> codes) {
        for (String code : codes) {
            if (signal.getJSONObject("symbol").getString("title").contains(code))
                return true;
        }
        return false;
    }

    private static JSONObject rate(String currency) {
        JSONArray rates = Data.array("rates.json");
        for (int i = 0; i < rates.length(); i++) {
            if (rates.getJSONObject(i).getString("currency").equals(currency))
                return rates.getJSONObject(i);
        }
        return null;
    }
}
