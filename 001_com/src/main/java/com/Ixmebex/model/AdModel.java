package com.Ixmebex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A banner from the ad service, read with Jackson. Unknown properties are skipped so extra fields
 * in the reply do not drop the ad. imageUrl and the two hook paths are relative to the ads address.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AdModel {
    /**
     * Sent back as bannerId by the impression and click hooks.
     */
    private String id;
    /**
     * A relative path; it has to be joined to the ads address before loading.
     */
    private String imageUrl;
    /**
     * Where a click leads; may be null.
     */
    private String url;
    /**
     * Both hook paths are relative to the ads address and carry id as bannerId.
     */
    private String showHookUrl;
    private String countHookUrl;

    /**
     * Jackson maps the JSON keys through these getter and setter names. Renaming a pair changes
     * the key it reads.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShowHookUrl() {
        return showHookUrl;
    }

    public void setShowHookUrl(String showHookUrl) {
        this.showHookUrl = showHookUrl;
    }

    public String getCountHookUrl() {
        return countHookUrl;
    }

    public void setCountHookUrl(String countHookUrl) {
        this.countHookUrl = countHookUrl;
    }
}
