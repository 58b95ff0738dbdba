/*
 * Stand-in for the signals service (and for the sign-in providers and the banner ad service), written from the
 * client's callers: reads the content files beside it.
 */
package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON content files under /data/ on the class path (src/main/resources/data).
 */
public class Data {

    public static String text(String name) {
        try (InputStream in = Data.class.getResourceAsStream("/data/" + name)) {
            if (in == null)
                throw new IllegalArgumentException("no data file " + name);
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static JSONObject object(String name) {
        return new JSONObject(text(name));
    }

    public static JSONArray array(String name) {
        return new JSONArray(text(name));
    }
}
