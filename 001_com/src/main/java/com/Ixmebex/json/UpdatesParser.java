/*
 * Copies version strings from an update-check JSON document into a flat map under fixed keys.
 */
package com.Ixmebex.json;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatesParser {

    /**
     * All six values are required: two under desktop.version and four under "common". Any missing
     * one gives null rather than a partial map, so callers check for null; values stay strings,
     * e.g. "2.1".
     */
    public static Map<String, String> getUpdates(String content, Double appVersion) {
        Map<String, String> result = new HashMap<>();

        try {
            JSONObject rootObject = new JSONObject(content);

            JSONObject desktopObject = rootObject.getJSONObject("desktop");
            result.put("critical", desktopObject.getJSONObject("version").getString("critical"));
            result.put("last", desktopObject.getJSONObject("version").getString("last"));

            desktopObject = rootObject.getJSONObject("common");
            result.put("educationLast", desktopObject.getString("education-last-version"));
            result.put("brokerLast", desktopObject.getString("review-broker-last-version"));
            result.put("binaryLast", desktopObject.getString("review-binary-last-version"));
            result.put("settingLast", desktopObject.getString("setting-last-version"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

}
