/*
 * Carries the media addresses and display images of one video as a plain Jackson bean. The default
 * constructor and the setters let Jackson fill it, and each getter hands back the stored text
 * unchanged. No field is checked or defaulted, so any property missing from the JSON stays null.
 */
package com.Ixmebex.model.template;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Video of a review or an education item. All values are kept as text, duration included.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Video {

    private String url;
    private String urlSub;
    private String hlsUrl;
    private String duration;
    private String thumbnail;
    private String poster;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlSub() {
        return urlSub;
    }

    public void setUrlSub(String urlSub) {
        this.urlSub = urlSub;
    }

    public String getHlsUrl() {
        return hlsUrl;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    /**
     * Returns the text as read, or null when the JSON has no duration; nothing here parses it.
     */
    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
