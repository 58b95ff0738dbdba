/*
 * Stand-in for the signals service, written from the client's callers (EducationController,
 * EducationDetailController, EducationCell, VideoPlayerController): the education lessons, their thumbnails and
 * posters, and the lesson video.
 */
package stub.server;

import static stub.server.HostRouting.APIS;
import static stub.server.HostRouting.ASSET;

import io.javalin.Javalin;
import io.javalin.http.Context;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * https://apis.<domain>/api/education/{lang}/all: the lessons of data/educations.json, and under
 * http://asset.<domain>/ their pictures and the video (media/lesson.mp4, a 2 s H.264 clip).
 */
public class EducationRoutes {

    /** The language codes of the service's addresses: Georgian is "ge", Arabic "ar" or "arabic". */
    static final List<String> LANGUAGES = List.of("fa", "en", "ar", "arabic", "fr", "ru", "ge");

    static void register(Javalin app) {
        app.get(APIS + "/api/education/{lang}/all", EducationRoutes::all);
        app.get(ASSET + "/education/{kind}/{file}", EducationRoutes::picture);
        app.get(ASSET + "/media/{file}", EducationRoutes::video);
        // the player asks for the length first
        app.head(ASSET + "/media/{file}", EducationRoutes::video);
    }

    /**
     * page (from 1) and size (1 to 500) of the lessons ordered by category and session, each as {id, title,
     * category, content, sessionNumber, video:{url, thumbnail, poster, duration}}; an unknown language or a bad
     * page is refused.
     */
    private static void all(Context ctx) {
        int page = number(ctx.queryParam("page"), 1, Integer.MAX_VALUE);
        int size = number(ctx.queryParam("size"), 1, 500);
        if (!LANGUAGES.contains(ctx.pathParam("lang")) || page < 0 || size < 0) {
            ctx.status(400).result("bad language, page or size");
            return;
        }
        List<JSONObject> lessons = new ArrayList<>();
        Data.array("educations.json").forEach(o -> lessons.add((JSONObject) o));
        lessons.sort(Comparator.comparingInt((JSONObject o) -> o.getInt("category")).thenComparingInt(o -> o.getInt("sessionNumber")));

        String asset = "http://asset." + HostRouting.domain(ctx.host());
        JSONArray reply = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(lessons.size(), (long) page * size); i++) {
            JSONObject lesson = lessons.get(i);
            long id = lesson.getLong("id");
            reply.put(new JSONObject().put("id", id).put("title", lesson.getString("title"))
                    .put("category", lesson.getInt("category")).put("content", lesson.getString("content"))
                    .put("sessionNumber", lesson.getInt("sessionNumber"))
                    .put("video", new JSONObject().put("url", asset + "/media/lesson.mp4")
                            .put("thumbnail", asset + "/education/thumb/" + id + ".jpg")
                            .put("poster", asset + "/education/poster/" + id + ".jpg")
                            .put("duration", lesson.getString("duration"))));
        }
        Reply.json(ctx, reply);
    }

    /** thumb/{id}.jpg (256x144) or poster/{id}.jpg (640x360) of a lesson: its title on a plain colour. */
    private static void picture(Context ctx) throws IOException {
        String kind = ctx.pathParam("kind");
        String id = ctx.pathParam("file").replaceAll("\\.jpg$", "");
        for (Object o : Data.array("educations.json")) {
            JSONObject lesson = (JSONObject) o;
            if (String.valueOf(lesson.getLong("id")).equals(id) && (kind.equals("thumb") || kind.equals("poster"))) {
                boolean thumb = kind.equals("thumb");
                picture(ctx, lesson.getString("title"), thumb ? 256 : 640, thumb ? 144 : 360, "jpg");
                return;
            }
        }
        ctx.status(404);
    }

    /** The video file, with byte ranges for the player's seeks. */
    private static void video(Context ctx) throws IOException {
        try (InputStream in = EducationRoutes.class.getResourceAsStream("/media/" + ctx.pathParam("file"))) {
            if (in == null || !ctx.pathParam("file").endsWith(".mp4")) {
                ctx.status(404);
                return;
            }
            byte[] bytes = in.readAllBytes();
            ctx.seekableStream(new ByteArrayInputStream(bytes), "video/mp4", bytes.length);
        }
    }

    /**
     * Replies with a picture (8-bit RGB, "png" or "jpg") showing the text on a colour taken from the text.
     */
    static void picture(Context ctx, String text, int width, int height, String format) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((text.hashCode() & 0xFF) / 255f, 0.55f, 0.55f));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        int size = height / 4;
        do {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
        } while (size > 6 && g.getFontMetrics().stringWidth(text) > width * 9 / 10);
        g.drawString(text, (width - g.getFontMetrics().stringWidth(text)) / 2, height / 2 + g.getFontMetrics().getAscent() / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        ctx.contentType(format.equals("png") ? "image/png" : "image/jpeg").result(out.toByteArray());
    }

    /** The whole number in value if it lies in min..max, else -1. */
    static int number(String value, int min, int max) {
        try {
            int n = Integer.parseInt(value);
            return n >= min && n <= max ? n : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
