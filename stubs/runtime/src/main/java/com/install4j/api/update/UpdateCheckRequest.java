// Stand-in for the install4j runtime (a host program), written from its callers.
package com.install4j.api.update;

import java.util.List;
import java.util.Map;

/**
 * Where and how UpdateChecker fetches the update descriptor.
 */
public class UpdateCheckRequest {

    final String url;
    Map<String, List<String>> requestHeaders = Map.of();

    public UpdateCheckRequest(String url) {
        this.url = url;
    }

    /**
     * The stand-in shows no progress window, so the mode is not kept.
     */
    public UpdateCheckRequest applicationDisplayMode(ApplicationDisplayMode mode) {
        return this;
    }

    /**
     * Headers sent with the descriptor request, e.g. "User-Agent".
     */
    public UpdateCheckRequest requestHeaders(Map<String, List<String>> requestHeaders) {
        this.requestHeaders = requestHeaders;
        return this;
    }
}
