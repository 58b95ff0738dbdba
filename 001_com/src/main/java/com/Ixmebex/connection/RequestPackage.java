package com.Ixmebex.connection;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request for Connection: method, URI, parameters and headers. Parameters go into the
 * query string for GET and into a form body for POST.
 */
public class RequestPackage {

    private String uri;
    private String method;
    /**
     * Insertion order is kept, so parameters and headers go out in the order set. Setting a key
     * again replaces its value but keeps its place.
     */
    private Map<String, String> params = new LinkedHashMap<>();
    private Map<String, String> headers = new LinkedHashMap<>();

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Appends value to a comma-separated list under key. An empty value seeds the key, and an
     * empty seed is replaced by the first real value.
     */
    public void setArrayParams(String key, String value) {
        // E.g. "" then "5" then "7" under one key gives "5,7".
        String current = params.get(key);

        if (current == null || current.isEmpty()) {
            params.put(key, value);
        } else {
            params.put(key, current + "," + value);
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * The parameters as URL-encoded "k=v&k=v", or null when there are none.
     */
    public String getEncodedParams() {
        if (params.isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // Form encoding in UTF-8: a space becomes "+", e.g. "a b&c" gives "a+b%26c".
            sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append("=")
                    .append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }

        return sb.toString();
    }
}
