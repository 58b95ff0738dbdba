/*
 * Stand-in for the signals service's trading tools, written from the client's callers (tradingTools.MainController,
 * PipValueCalculator, PositionSizeCalculator, MarginCalculator, PivoitPointCalculator,
 * LiveForexMarketHoursController, CorrelationController): pair list, account currencies, the calculators, the
 * market sessions and the candle chart pages. Every answer is worked out from the request and the price data in
 * data/prices.json and data/markets.json.
 */
package stub.server;

import static stub.server.HostRouting.APIS;
import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * https://apis.<domain>/api/tradingTools/..., https://apis.<domain>/api/candle/chart/{symbol}/{tf} and
 * https://ws.<domain>/ec/tradingTools/markets.
 */
public class ToolRoutes {

    static final List<String> TIMEFRAMES = Arrays.asList("M1", "M5", "M15", "M30", "H1", "H4", "D1", "W1", "MN");
    static final int[] MINUTES = {1, 5, 15, 30, 60, 240, 1440, 10080, 43200};
    static final List<String> TOOLS = Arrays.asList("pipValue", "positionSize", "margin");
    static final String API = APIS + "/api/tradingTools/";

    static void register(Javalin app) {
        app.post(API + "currencies", ToolRoutes::currencies);
        app.post(API + "accountCurrencies", ToolRoutes::accountCurrencies);
        app.post(API + "pipValue", ToolRoutes::pipValue);
        app.post(API + "positionSize", ToolRoutes::positionSize);
        app.post(API + "margin", ToolRoutes::margin);
        app.post(API + "pivots", ToolRoutes::pivots);
        app.post(API + "pivotsManual", ToolRoutes::pivotsManual);
        app.post(API + "getCorelations", ToolRoutes::correlations);
        app.get(APIS + "/api/candle/chart/{symbol}/{tf}", ToolRoutes::chart);
        app.post(WS + "/ec/tradingTools/markets", ToolRoutes::markets);
    }

    /** [{"symbolName":"EURUSD"},...] in the order of prices.json. */
    private static void currencies(Context ctx) {
        JSONArray list = new JSONArray();
        for (String symbol : rates().keySet())
            list.put(new JSONObject().put("symbolName", symbol));
        Reply.json(ctx, list);
    }

    /** symbolId, tradingTool: the account currencies the pair can be worked out in (every currency with a rate). */
    private static void accountCurrencies(Context ctx) {
        if (!rates().containsKey(ctx.formParam("symbolId")) || !TOOLS.contains(ctx.formParam("tradingTool"))) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "Unknown symbol or tool");
            return;
        }
        Reply.json(ctx, new JSONArray(usdValues().keySet()));
    }

    /** symbolId, accountCurrency, tradeSize (units, 0.1..100000000): tradeSize × pip, from quote to account. */
    private static void pipValue(Context ctx) {
        String symbol = ctx.formParam("symbolId");
        Double size = number(ctx.formParam("tradeSize"));
        if (!known(symbol, ctx.formParam("accountCurrency")) || size == null || size < 0.1 || size > 100000000) {
            Reply.failed(ctx, "msg", "Invalid input");
            return;
        }
        double value = size * pip(symbol) * convert(symbol.substring(3), ctx.formParam("accountCurrency"));
        Reply.json(ctx, new JSONObject().put("status", "success").put("pipValue", round(value, 4)));
    }

    /**
     * symbolId, accountCurrency, accountBalance (> 0), riskPercentage (0..100), stopLoss (pips, whole, > 0): the
     * amount at risk is balance × risk / 100; the size in units is that amount over stop loss × pip value of one
     * unit in the account currency; lots are 100000, 10000 and 1000 units.
     */
    private static void positionSize(Context ctx) {
        String symbol = ctx.formParam("symbolId");
        Double balance = number(ctx.formParam("accountBalance"));
        Double risk = number(ctx.formParam("riskPercentage"));
        String stopLoss = ctx.formParam("stopLoss");
        if (!known(symbol, ctx.formParam("accountCurrency")) || balance == null || balance <= 0 || risk == null || risk < 0
                || risk > 100 || stopLoss == null || !stopLoss.matches("\\+?[0-9]+") || Integer.parseInt(stopLoss) == 0) {
            Reply.failed(ctx, "msg", "Invalid input");
            return;
        }
        double atRisk = balance * risk / 100;
        double units = Math.round(atRisk / (Integer.parseInt(stopLoss) * pip(symbol) * convert(symbol.substring(3), ctx.formParam("accountCurrency"))));
        Reply.json(ctx, new JSONObject().put("status", "success").put("positionSize", units)
                .put("standardLots", units / 100000).put("miniLots", units / 10000).put("microLots", units / 1000)
                .put("amountAtRisk", round(atRisk, 2)));
    }

    /** symbolId, accountCurrency, tradeSize (units, > 0), leverageTo (1..1000): tradeSize × base in account / leverage. */
    private static void margin(Context ctx) {
        String symbol = ctx.formParam("symbolId");
        Double size = number(ctx.formParam("tradeSize"));
        Double leverage = number(ctx.formParam("leverageTo"));
        if (!known(symbol, ctx.formParam("accountCurrency")) || size == null || size <= 0 || leverage == null || leverage < 1 || leverage > 1000) {
            Reply.failed(ctx, "msg", "Invalid input");
            return;
        }
        double margin = size * convert(symbol.substring(0, 3), ctx.formParam("accountCurrency")) / leverage;
        Reply.json(ctx, new JSONObject().put("status", "success").put("margin", round(margin, 2)));
    }

    /** symbolId, tf: the five methods from the last completed bar of that time frame. */
    private static void pivots(Context ctx) {
        String symbol = ctx.formParam("symbolId");
        int tf = TIMEFRAMES.indexOf(ctx.formParam("tf"));
        if (!rates().containsKey(symbol) || tf < 0) {
            Reply.failed(ctx, "msg", "Invalid input");
            return;
        }
        double[] bar = bars(symbol, tf, 2).get(1);
        Reply.json(ctx, new JSONObject().put("status", "success").put("pivots",
                pivotLevels(bar[1], bar[2], bar[0], bar[3], symbol.endsWith("JPY") ? 3 : 5)));
    }

    /** high, low, open, close (open and close between low and high): the five methods from those prices. */
    private static void pivotsManual(Context ctx) {
        Double high = number(ctx.formParam("high"));
        Double low = number(ctx.formParam("low"));
        Double open = number(ctx.formParam("open"));
        Double close = number(ctx.formParam("close"));
        if (high == null || low == null || open == null || close == null || low <= 0 || high < low
                || open < low || open > high || close < low || close > high) {
            Reply.failed(ctx, "msg", "High must not be below low, and open and close must lie between them");
            return;
        }
        Reply.json(ctx, new JSONObject().put("status", "success").put("pivots", pivotLevels(high, low, open, close, 5)));
    }

    /**
     * Classic, Woodie, Camarilla, DeMark and Fibonacci levels.
     */
    static JSONObject pivotLevels(double h, double l, double o, double c, int places) {
        double range = h - l;
        double p = (h + l + c) / 3;
        JSONObject classic = levels(places, "pivot", p, "r1", 2 * p - l, "s1", 2 * p - h, "r2", p + range, "s2", p - range,
                "r3", h + 2 * (p - l), "s3", l - 2 * (h - p));
        double pw = (h + l + 2 * c) / 4;
        JSONObject woodie = levels(places, "pivot", pw, "r1", 2 * pw - l, "s1", 2 * pw - h, "r2", pw + range, "s2", pw - range);
        JSONObject camarilla = new JSONObject();
        int[] divisors = {12, 6, 4, 2};
        for (int i = 0; i < 4; i++) {
            camarilla.put("r" + (i + 1), round(c + range * 1.1 / divisors[i], places));
            camarilla.put("s" + (i + 1), round(c - range * 1.1 / divisors[i], places));
        }
        double x = c < o ? h + 2 * l + c : c > o ? 2 * h + l + c : h + l + 2 * c;
        JSONObject demark = levels(places, "pivot", x / 4, "r1", x / 2 - l, "s1", x / 2 - h);
        JSONObject fibonacci = levels(places, "pivot", p, "r1", p + 0.382 * range, "s1", p - 0.382 * range,
                "r2", p + 0.618 * range, "s2", p - 0.618 * range, "r3", p + range, "s3", p - range);
        return new JSONObject().put("Classic", classic).put("Woodie", woodie).put("Camarilla", camarilla)
                .put("Demark", demark).put("Fibonacci", fibonacci);
    }

    private static JSONObject levels(int places, Object... keyValues) {
        JSONObject levels = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2)
            levels.put((String) keyValues[i], round((Double) keyValues[i + 1], places));
        return levels;
    }

    /**
     * symbolId, tf, count (10..300): the Pearson correlation of the pair's last count closes with every other
     * pair's, highest first, as {"status":"OK","correlations":{"GBPUSD":0.8512,...}}. Values are written with a
     * decimal point, as the client reads them as doubles.
     */
    private static void correlations(Context ctx) {
        String symbol = ctx.formParam("symbolId");
        int tf = TIMEFRAMES.indexOf(ctx.formParam("tf"));
        Double count = number(ctx.formParam("count"));
        if (!rates().containsKey(symbol) || tf < 0 || count == null || count < 10 || count > 300 || count % 1 != 0) {
            Reply.json(ctx, new JSONObject().put("status", "failed").put("msg", "Invalid input"));
            return;
        }
        double[] base = closes(symbol, tf, count.intValue());
        List<Map.Entry<String, Double>> rows = new ArrayList<>();
        for (String other : rates().keySet())
            if (!other.equals(symbol))
                rows.add(Map.entry(other, pearson(base, closes(other, tf, count.intValue()))));
        rows.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        StringBuilder json = new StringBuilder("{\"status\":\"OK\",\"correlations\":{");
        for (Map.Entry<String, Double> row : rows)
            json.append(row == rows.get(0) ? "" : ",").append(JSONObject.quote(row.getKey())).append(':')
                    .append(String.format(Locale.ROOT, "%.4f", row.getValue()));
        Reply.json(ctx, json.append("}}"));
    }

    static double pearson(double[] a, double[] b) {
        double ma = Arrays.stream(a).average().orElse(0), mb = Arrays.stream(b).average().orElse(0);
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return ab / Math.sqrt(aa * bb);
    }

    /** ?count= (1..300): an HTML page of 260×147 px drawing the pair's last count candles of the time frame. */
    private static void chart(Context ctx) {
        String symbol = ctx.pathParam("symbol");
        int tf = TIMEFRAMES.indexOf(ctx.pathParam("tf"));
        Double count = number(ctx.queryParam("count"));
        if (!rates().containsKey(symbol) || tf < 0 || count == null || count < 1 || count > 300) {
            ctx.status(404).result("No chart");
            return;
        }
        List<double[]> bars = bars(symbol, tf, count.intValue());
        double top = bars.stream().mapToDouble(b -> b[1]).max().orElse(1);
        double bottom = bars.stream().mapToDouble(b -> b[2]).min().orElse(0);
        double width = 250.0 / bars.size();
        StringBuilder svg = new StringBuilder();
        for (int i = 0; i < bars.size(); i++) {
            double[] bar = bars.get(bars.size() - 1 - i);
            double x = 5 + i * width + width / 2;
            String colour = bar[3] >= bar[0] ? "#3cb371" : "#e05050";
            svg.append(String.format(Locale.ROOT, "<line x1='%.1f' x2='%.1f' y1='%.1f' y2='%.1f' stroke='%s'/>",
                    x, x, y(bar[1], top, bottom), y(bar[2], top, bottom), colour));
            double y1 = y(Math.max(bar[0], bar[3]), top, bottom), y2 = y(Math.min(bar[0], bar[3]), top, bottom);
            svg.append(String.format(Locale.ROOT, "<rect x='%.1f' y='%.1f' width='%.1f' height='%.1f' fill='%s'/>",
                    x - width * 0.35, y1, width * 0.7, Math.max(y2 - y1, 0.5), colour));
        }
        ctx.contentType("text/html;charset=utf-8").result("<html><body style='margin:0;background:#1e2228'>"
                + "<svg width='260' height='147' xmlns='http://www.w3.org/2000/svg'>" + svg + "</svg></body></html>");
    }

    private static double y(double price, double top, double bottom) {
        return 5 + (top - price) / (top - bottom) * 137;
    }

    /**
     * language (1..6): the four sessions, each with its GMT hours, weekend days, today's day of week in the
     * market's own zone, and the holiday of today and of tomorrow there (or null).
     */
    private static void markets(Context ctx) {
        Double language = number(ctx.formParam("language"));
        if (language == null || language < 1 || language > 6) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "Unknown language");
            return;
        }
        JSONObject data = Data.object("markets.json");
        JSONObject reply = new JSONObject();
        DateTimeFormatter day = DateTimeFormatter.ofPattern("MM-dd");
        for (String name : new String[]{"TOKYO", "SYDNEY", "LONDON", "NEWYORK"}) {
            JSONObject market = data.getJSONObject(name);
            JSONObject holidays = market.getJSONObject("holidays");
            LocalDate today = LocalDate.now(ZoneId.of(market.getString("zone")));
            reply.put(name, new JSONObject().put("open", market.getInt("open")).put("close", market.getInt("close"))
                    .put("weekend", market.getString("weekend"))
                    .put("dayOfWeek", today.getDayOfWeek().getValue() % 7 + 1)
                    .put("event", holidays.opt(today.format(day)))
                    .put("tomorrowEvent", holidays.opt(today.plusDays(1).format(day))));
        }
        Reply.json(ctx, reply);
    }

    /** The pairs of prices.json and their rates, in file order. */
    static Map<String, Double> rates() {
        Map<String, Double> rates = new LinkedHashMap<>();
        JSONArray pairs = Data.object("prices.json").getJSONArray("pairs");
        for (int i = 0; i < pairs.length(); i++)
            rates.put(pairs.getJSONObject(i).getString("symbol"), pairs.getJSONObject(i).getDouble("rate"));
        return rates;
    }

    /** The value of one unit of each currency in US dollars, from the pairs quoted against the dollar. */
    static Map<String, Double> usdValues() {
        Map<String, Double> values = new LinkedHashMap<>();
        values.put("USD", 1.0);
        rates().forEach((symbol, rate) -> {
            if (symbol.endsWith("USD"))
                values.put(symbol.substring(0, 3), rate);
            else if (symbol.startsWith("USD"))
                values.put(symbol.substring(3), 1 / rate);
        });
        return values;
    }

    static double convert(String from, String to) {
        return usdValues().get(from) / usdValues().get(to);
    }

    static double pip(String symbol) {
        return symbol.endsWith("JPY") ? 0.01 : 0.0001;
    }

    private static boolean known(String symbol, String currency) {
        return rates().containsKey(symbol) && usdValues().containsKey(currency);
    }

    /**
     * The last count closes of the pair at the time frame, newest first: the newest is the current rate, and
     * each earlier one takes back that bar's change, the base currency's move less the quote currency's (tenths
     * of a basis point, the moves list repeated and started at the time frame's index) times the square root of
     * the bar's minutes.
     */
    static double[] closes(String symbol, int tf, int count) {
        JSONObject moves = Data.object("prices.json").getJSONObject("moves");
        JSONArray base = moves.getJSONArray(symbol.substring(0, 3)), quote = moves.getJSONArray(symbol.substring(3));
        double[] closes = new double[count + 1];
        closes[0] = rates().get(symbol);
        for (int i = 0; i < count; i++) {
            int j = (i + tf) % base.length();
            closes[i + 1] = closes[i] * (1 - (base.getInt(j) - quote.getInt(j)) * Math.sqrt(MINUTES[tf]) / 100000);
        }
        return Arrays.copyOf(closes, count);
    }

    /** The last count bars, newest first, as {open, high, low, close}; the wicks reach a tenth of a basis point × √minutes. */
    static List<double[]> bars(String symbol, int tf, int count) {
        double[] closes = closes(symbol, tf, count + 1);
        double wick = Math.sqrt(MINUTES[tf]) / 100000;
        List<double[]> bars = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double open = closes[i + 1], close = closes[i];
            bars.add(new double[]{open, Math.max(open, close) * (1 + wick), Math.min(open, close) * (1 - wick), close});
        }
        return bars;
    }

    static double round(double value, int places) {
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    private static Double number(String text) {
        try {
            Double number = text == null ? null : Double.valueOf(text);
            return number == null || number.isNaN() || number.isInfinite() ? null : number;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
