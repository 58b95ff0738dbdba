/*
 * Stand-in for the banner ad service, written from the client's callers (AdManager, AdModel,
 * MainLayoutController, ImageLoader): banner choice, banner images and the impression and click hooks.
 */
package stub.server;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * https://ws.<domain>/ads/: banners from data/banners.json, taken in turn among those that fit the request.
 */
public class AdRoutes {

    /** impressions and clicks as posted: userId, bannerId, time */
    public static final List<JSONObject> impressions = Collections.synchronizedList(new ArrayList<>());
    public static final List<JSONObject> clicks = Collections.synchronizedList(new ArrayList<>());

    private static final AtomicInteger turn = new AtomicInteger();

    static void register(Javalin app) {
        app.post(WS + "/ads/api/banner/choose", AdRoutes::choose);
        app.get(WS + "/ads/api/banner/image/{id}", AdRoutes::image);
        app.post(WS + "/ads/api/banner/show", ctx -> hook(ctx, impressions));
        app.post(WS + "/ads/api/banner/click", ctx -> hook(ctx, clicks));
    }

    /**
     * languageId, countryCode, device, position, broker ("public" without a broker): a banner for that
     * position, device and language, of that broker or public, as {id, url, imageUrl, showHookUrl,
     * countHookUrl} (paths relative to the ads address), or null when none fits.
     */
    private static void choose(Context ctx) {
        String language = ctx.formParam("languageId");
        String broker = ctx.formParam("broker") == null ? "public" : ctx.formParam("broker");
        List<JSONObject> fitting = new ArrayList<>();
        JSONArray banners = Data.array("banners.json");
        for (int i = 0; i < banners.length(); i++) {
            JSONObject b = banners.getJSONObject(i);
            if (b.getString("position").equals(ctx.formParam("position")) && b.getString("device").equals(ctx.formParam("device"))
                    && (b.getString("broker").equals("public") || b.getString("broker").equals(broker))
                    && b.getJSONArray("languages").toList().contains(language))
                fitting.add(b);
        }
        if (fitting.isEmpty()) {
            Reply.json(ctx, "null");
            return;
        }
        JSONObject b = fitting.get(Math.floorMod(turn.getAndIncrement(), fitting.size()));
        Reply.json(ctx, new JSONObject().put("id", b.getString("id")).put("url", b.optString("url", null))
                .put("imageUrl", "api/banner/image/" + b.getString("id") + ".png")
                .put("showHookUrl", "api/banner/show").put("countHookUrl", "api/banner/click"));
    }

    /** The banner drawn from its text and colours (PNG, no alpha). */
    private static void image(Context ctx) throws IOException {
        JSONObject banner = banner(ctx.pathParam("id").replaceAll("\\.png$", ""));
        if (banner == null) {
            ctx.status(404);
            return;
        }
        int width = banner.getInt("width");
        int height = banner.getInt("height");
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.decode(banner.getString("background")));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.decode(banner.getString("color")));
        int size = height * 2 / 5;
        do {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
        } while (size > 6 && g.getFontMetrics().stringWidth(banner.getString("text")) > width * 9 / 10);
        int textWidth = g.getFontMetrics().stringWidth(banner.getString("text"));
        g.drawString(banner.getString("text"), (width - textWidth) / 2, height / 2 + g.getFontMetrics().getAscent() / 3);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ctx.contentType("image/png").result(png.toByteArray());
    }

    /** userId, bannerId, time: recorded; an unknown banner is refused. */
    private static void hook(Context ctx, List<JSONObject> log) {
        String bannerId = ctx.formParam("bannerId");
        if (bannerId == null || banner(bannerId) == null) {
            ctx.status(400);
            Reply.failed(ctx, "msg", "Unknown banner");
            return;
        }
        log.add(new JSONObject().put("userId", String.valueOf(ctx.formParam("userId"))).put("bannerId", bannerId)
                .put("time", String.valueOf(ctx.formParam("time"))));
        Reply.success(ctx);
    }

    private static JSONObject banner(String id) {
        JSONArray banners = Data.array("banners.json");
        for (int i = 0; i < banners.length(); i++) {
            if (banners.getJSONObject(i).getString("id").equals(id))
                return banners.getJSONObject(i);
        }
        return null;
    }
}
