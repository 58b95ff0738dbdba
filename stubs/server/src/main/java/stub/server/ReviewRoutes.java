/*
 * Stand-in for the signals service, written from the client's callers (BrokerBinaryController, BrokerCell,
 * ReviewDetailController, MainLayoutController, BrokerFarsiCellFactory, FarsiBrokerMovingAcc): broker and
 * binary-option reviews, their search, logos and pictures, the Persian broker list and its moving-account form.
 */
package stub.server;

import static stub.server.HostRouting.APIS;
import static stub.server.HostRouting.ASSET;
import static stub.server.HostRouting.WS;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reviews come from data/reviews.json ("broker" and "binary" lists), the Persian list from
 * data/farsiBrokers.json; each full review is composed from its item.
 */
public class ReviewRoutes {

    private static final List<String> PLATFORMS = List.of("MetaTrader_4", "MetaTrader_5", "Web_Based", "Currenex", "Mobile_Trading");
    private static final List<String> ACCOUNTS = List.of("Forex_Mini_Account", "Forex_Islamic_Account",
            "Forex_PAMM_Managed_Account", "Fix_Spread", "US_accepted", "Demo_Binary_Option");
    private static final List<String> PAYMENTS = List.of("Wired", "Paypal", "WebMoeny", "Skrill", "Bitcoin", "Neteller", "CashU");
    private static final Pattern ACCOUNT = Pattern.compile("^\\d{4,12}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[\\w-]+(\\.[\\w-]+)*\\.[A-Za-z]{2,}$");

    static void register(Javalin app) {
        // the lessons and the video are served by the same service
        EducationRoutes.register(app);
        app.get(APIS + "/api/review/{type}/{lang}/all", ReviewRoutes::all);
        app.get(APIS + "/api/review/{lang}/search", ReviewRoutes::search);
        app.get(ASSET + "/review/{kind}/{file}", ReviewRoutes::picture);
        app.get("/brokermedia/website/{file}", ReviewRoutes::sectionPicture);
        app.get(WS + "/api/getFarsiBrokerList", ReviewRoutes::farsiBrokers);
        app.get(WS + "/api/moveAccount/{file}", ReviewRoutes::moveAccount);
        app.post(WS + "/api/moveAccount/{file}", ReviewRoutes::moveAccountSent);
        app.get(WS + "/api/broker/{slug}/{page}", ReviewRoutes::brokerPage);
    }

    /**
     * type broker|binary; size (1 to 100), page (from 1); tab filters: brokers scalping=1, regulated=1,
     * max_leverage=1; binaries regulated=1, min_deposit=1, max_returned=1.
     */
    private static void all(Context ctx) {
        String type = ctx.pathParam("type");
        if (!type.equals("broker") && !type.equals("binary")) {
            ctx.status(400).result("unknown type");
            return;
        }
        boolean broker = type.equals("broker");
        List<JSONObject> items = new ArrayList<>();
        Comparator<JSONObject> tabOrder = (a, b) -> 0;
        for (JSONObject item : items(type)) {
            if ("1".equals(ctx.queryParam("regulated")) && item.getString("regulatedBy").isEmpty()
                    || broker && "1".equals(ctx.queryParam("scalping")) && !item.getBoolean("scalping"))
                continue;
            items.add(item);
        }
        if (broker && "1".equals(ctx.queryParam("max_leverage")))
            tabOrder = Comparator.comparingInt((JSONObject o) -> -o.getInt("maxLeverage"));
        else if (!broker && "1".equals(ctx.queryParam("min_deposit")))
            tabOrder = Comparator.comparingInt((JSONObject o) -> o.getInt("minDeposit"));
        else if (!broker && "1".equals(ctx.queryParam("max_returned")))
            tabOrder = Comparator.comparingInt((JSONObject o) -> -o.getInt("maxReturned"));
        page(ctx, type, items, tabOrder);
    }

    /** type broker|binary, keyWord (part of the name or website), size and page as in the lists. */
    private static void search(Context ctx) {
        String type = ctx.queryParam("type");
        String keyWord = ctx.queryParam("keyWord");
        if (!"broker".equals(type) && !"binary".equals(type) || keyWord == null || keyWord.isBlank()) {
            ctx.status(400).result("type and keyWord are needed");
            return;
        }
        String key = keyWord.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : items(type)) {
            if (item.getString("name").toLowerCase(Locale.ROOT).contains(key) || slug(item.getString("name")).contains(key))
                items.add(item);
        }
        page(ctx, type, items, (a, b) -> 0);
    }

    /**
     * One page of full reviews, ordered like the client's cache: company status, the tab's order, then the
     * rate, highest first.
     */
    private static void page(Context ctx, String type, List<JSONObject> items, Comparator<JSONObject> tabOrder) {
        int page = EducationRoutes.number(ctx.queryParam("page"), 1, Integer.MAX_VALUE);
        int size = EducationRoutes.number(ctx.queryParam("size"), 1, 100);
        String lang = ctx.pathParam("lang");
        if (!EducationRoutes.LANGUAGES.contains(lang) || page < 0 || size < 0) {
            ctx.status(400).result("bad language, page or size");
            return;
        }
        items.sort(Comparator.comparingInt((JSONObject o) -> o.getInt("status")).thenComparing(tabOrder)
                .thenComparingInt(o -> -o.getInt("rate")));
        JSONArray reply = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(items.size(), (long) page * size); i++)
            reply.put(review(type.equals("broker"), items.get(i), lang, HostRouting.domain(ctx.host())));
        Reply.json(ctx, reply);
    }

    /** The full review of one item, in the fields the client stores. */
    private static JSONObject review(boolean broker, JSONObject item, String lang, String domain) {
        String name = item.getString("name");
        String slug = slug(name);
        String regulatedBy = item.getString("regulatedBy");
        List<Object> tax = item.getJSONArray("tax").toList();
        List<Object> images = item.getJSONArray("images").toList();
        JSONObject details = new JSONObject();
        tax.forEach(key -> details.put((String) key, true));
        String advantage = "Minimum deposit $" + item.getInt("minDeposit") + (broker
                ? ", leverage up to 1:" + item.getInt("maxLeverage") + (item.getBoolean("scalping") ? ", scalping allowed." : ".")
                : ", trades from $" + item.getInt("minTrade") + ", returns up to " + item.getInt("maxReturned") + "% on "
                + item.getInt("assets") + " assets.");

        JSONObject review = new JSONObject().put("id", item.getLong("id")).put("language", lang).put("status", "publish")
                .put("postTitle", name + " Review").put("website", "www." + slug + ".example")
                .put("minDeposit", item.getInt("minDeposit")).put("regulated", !regulatedBy.isEmpty()).put("regulatedBy", regulatedBy)
                .put("logoUrl", "http://asset." + domain + "/review/logo/" + slug + ".png")
                .put("visitUrl", "https://ws." + domain + "/api/broker/" + slug + "/visit")
                .put("rebate", item.getString("rebate")).put("ixmebexRate", item.getInt("rate"))
                .put("moving", "Move your " + name + " account under IXMEBEX and get " + item.getString("cashBack")
                        + " of your trading costs back.")
                .put("companyStatus", item.getInt("status")).put("headquarter", item.getString("headquarter"))
                .put("foundationTime", item.getString("founded")).put("focusKeyWord", name).put("cashBack", item.getString("cashBack"))
                .put("description", name + ": " + advantage)
                .put("companyInfo", name + " was founded in " + item.getString("founded") + " and is based in "
                        + item.getString("headquarter") + (regulatedBy.isEmpty() ? ". It is not regulated." : ". It is regulated by " + regulatedBy + "."))
                .put("platform", listed(tax, PLATFORMS)).put("accounts", listed(tax, ACCOUNTS))
                .put("languages", "English, Persian, Arabic, French, Russian")
                .put("withdraw", listed(tax, PAYMENTS))
                .put("contact", "www." + slug + ".example, head office in " + item.getString("headquarter") + ".")
                .put("advantage", advantage).put("detailsTax", details);
        String[][] sections = {{"companyImages", "info"}, {"platformsImages", "platform"}, {"accountsImages", "accounts"},
                {"languagesImages", "languages"}, {"withdrawImages", "withdraw"}, {"contactImages", "contact"}, {"advantageImages", "advantage"}};
        for (String[] section : sections)
            review.put(section[0], images.contains(section[1]) ? slug + "-" + section[1] + ".jpg" : "");
        if (item.getBoolean("video"))
            review.put("video", new JSONObject().put("url", "http://asset." + domain + "/media/lesson.mp4")
                    .put("poster", "http://asset." + domain + "/review/poster/" + slug + ".jpg")
                    .put("thumbnail", "http://asset." + domain + "/review/poster/" + slug + ".jpg")
                    .put("duration", "00:02").put("urlSub", "").put("hlsUrl", ""));
        if (broker)
            review.put("maxLeverage", item.getInt("maxLeverage")).put("scalping", item.getBoolean("scalping"));
        else
            review.put("minTrade", item.getInt("minTrade")).put("maxReturned", item.getInt("maxReturned"))
                    .put("assets", item.getInt("assets")).put("webMoney", tax.contains("WebMoeny"))
                    .put("oneTouch", tax.contains("One_Touch_Binary_Option")).put("higherLower", tax.contains("Higher_Lower_Binary_Option"));
        return review;
    }

    /**
     * [{name, image, openAccount, regGuide, moveAccount, moveAccountPDF, isBroker}], exactly these keys.
     */
    private static void farsiBrokers(Context ctx) {
        String domain = HostRouting.domain(ctx.host());
        JSONArray reply = new JSONArray();
        for (Object o : Data.array("farsiBrokers.json")) {
            JSONObject item = (JSONObject) o;
            String slug = slug(item.getString("name"));
            String page = "https://ws." + domain + "/api/";
            reply.put(new JSONObject().put("name", item.getString("name"))
                    .put("image", "http://asset." + domain + "/review/logo/" + slug + ".png")
                    .put("openAccount", page + "broker/" + slug + "/open-account")
                    .put("regGuide", page + "broker/" + slug + "/registration-guide")
                    .put("moveAccount", page + "moveAccount/" + slug).put("moveAccountPDF", page + "moveAccount/" + slug + ".pdf")
                    .put("isBroker", item.getBoolean("isBroker")));
        }
        Reply.json(ctx, reply);
    }

    /** {slug}: the moving-account form of a Persian-list broker; {slug}.pdf: the same form to print. */
    private static void moveAccount(Context ctx) {
        String file = ctx.pathParam("file");
        String name = farsiName(file.replaceAll("\\.pdf$", ""));
        if (name == null) {
            ctx.status(404);
        } else if (file.endsWith(".pdf")) {
            ctx.contentType("application/pdf").result(pdf("Moving account form - " + name));
        } else {
            ctx.html("<html><body><h3>Move your " + name + " account under IXMEBEX</h3>"
                    + "<form method=\"post\"><p>Account number <input name=\"account\"></p>"
                    + "<p>Email <input name=\"email\"></p><p><input type=\"submit\" value=\"Send\"></p></form>"
                    + "<p><a href=\"https://ws." + HostRouting.domain(ctx.host()) + "/api/broker/" + file + "/visit\">" + name + "</a></p>"
                    + "</body></html>");
        }
    }

    /** The form sent: account (4 to 12 digits) and email. */
    private static void moveAccountSent(Context ctx) {
        String name = farsiName(ctx.pathParam("file"));
        String account = ctx.formParam("account");
        String email = ctx.formParam("email");
        if (name == null) {
            ctx.status(404);
        } else if (account == null || !ACCOUNT.matcher(account.trim()).matches() || email == null || !EMAIL.matcher(email.trim()).matches()) {
            ctx.status(400).html("<html><body><p>Please enter your account number (digits) and a valid email.</p></body></html>");
        } else {
            ctx.html("<html><body><p>Your request to move account " + account.trim() + " at " + name + " was received.</p></body></html>");
        }
    }

    /** visit, open-account or registration-guide page of a known broker. */
    private static void brokerPage(Context ctx) {
        String page = ctx.pathParam("page");
        String name = name(ctx.pathParam("slug"));
        if (name == null || !List.of("visit", "open-account", "registration-guide").contains(page)) {
            ctx.status(404);
            return;
        }
        ctx.html("<html><body><h2>" + name + "</h2><p>" + page.replace('-', ' ') + "</p></body></html>");
    }

    /** logo/{slug}.png (200x100) or poster/{slug}.jpg (640x360) of a broker. */
    private static void picture(Context ctx) throws IOException {
        String kind = ctx.pathParam("kind");
        String file = ctx.pathParam("file");
        String name = name(file.replaceAll("\\.(png|jpg)$", ""));
        if (name == null || !(kind.equals("logo") && file.endsWith(".png") || kind.equals("poster") && file.endsWith(".jpg"))) {
            ctx.status(404);
            return;
        }
        if (kind.equals("logo"))
            EducationRoutes.picture(ctx, name, 200, 100, "png");
        else
            EducationRoutes.picture(ctx, name + " review", 640, 360, "jpg");
    }

    /** {slug}-{section}.jpg: a section picture of a review that lists one. */
    private static void sectionPicture(Context ctx) throws IOException {
        String file = ctx.pathParam("file");
        for (String type : new String[]{"broker", "binary"}) {
            for (JSONObject item : items(type)) {
                String slug = slug(item.getString("name"));
                for (Object section : item.getJSONArray("images")) {
                    if (file.equals(slug + "-" + section + ".jpg")) {
                        EducationRoutes.picture(ctx, item.getString("name") + " " + section, 512, 288, "jpg");
                        return;
                    }
                }
            }
        }
        ctx.status(404);
    }

    private static List<JSONObject> items(String type) {
        List<JSONObject> items = new ArrayList<>();
        Data.object("reviews.json").getJSONArray(type).forEach(o -> items.add((JSONObject) o));
        return items;
    }

    /** The name of a reviewed or Persian-list broker by its slug, or null. */
    private static String name(String slug) {
        for (String type : new String[]{"broker", "binary"}) {
            for (JSONObject item : items(type)) {
                if (slug(item.getString("name")).equals(slug))
                    return item.getString("name");
            }
        }
        return farsiName(slug);
    }

    private static String farsiName(String slug) {
        for (Object o : Data.array("farsiBrokers.json")) {
            if (slug(((JSONObject) o).getString("name")).equals(slug))
                return ((JSONObject) o).getString("name");
        }
        return null;
    }

    /** "Alpha Markets" gives "alpha-markets". */
    static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    /** The keys of the group that the review lists, e.g. "MetaTrader 4, Web Based", or "None listed.". */
    private static String listed(List<Object> tax, List<String> group) {
        List<String> names = new ArrayList<>();
        for (String key : group) {
            if (tax.contains(key))
                names.add(key.replace('_', ' '));
        }
        return names.isEmpty() ? "None listed." : String.join(", ", names) + ".";
    }

    /** A one-page PDF showing the line of text. */
    private static byte[] pdf(String text) {
        String stream = "BT /F1 18 Tf 72 720 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
