package com.Ixmebex.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Comma-separated forms of lists and key sets, as stored in the data table and the database.
 */
public class StringUtil {

    /**
     * Joins the items with "," and no spaces, e.g. "EURUSD,GBPUSD"; read back with split(",").
     */
    public static String concatList(Collection<String> list) {
        // A null list throws, and an empty one gives "". An item that contains a comma splits into
        // two on reading.
        return String.join(",", list);
    }

    /**
     * Joins the keys whose value is true, the form spliteMap reads back.
     */
    public static String concatmapKeys(Map<String, Boolean> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            // Boolean.TRUE.equals also skips null values, where unboxing would throw.
            if (Boolean.TRUE.equals(entry.getValue())) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(entry.getKey());
            }
        }
        return sb.toString();
    }

    /**
     * Maps each comma-separated key to true; null or "" gives an empty map.
     */
    public static Map<String, Boolean> spliteMap(String keys) {
        // LinkedHashMap keeps the keys in the order they are written.
        Map<String, Boolean> map = new LinkedHashMap<>();
        if (keys == null || keys.isEmpty()) {
            return map;
        }
        // split drops trailing empty strings but keeps inner ones, so "a,,b" gives the keys a, ""
        // and b.
        for (String key : keys.split(",")) {
            map.put(key, true);
        }
        return map;
    }
}
