/*
 * Holds the values of one education item, with one setter per field and no other logic.
 */
package com.Ixmebex.model;

/**
 * Old flat form of an education item, filled by EducationParser from the keys of the same names.
 */
public class EducationType {

    private String id;
    private String wpid;
    private String title;
    /**
     * category and session_number are stored as ints, while the ids and every other field stay as
     * text.
     */
    private int category;
    private String lang;
    private String image_uri;
    private String html;
    private int session_number;
    /**
     * duration is kept as text exactly as it is set, not parsed into a time value.
     */
    private String duration;
    private String video_url;
    private String video_poster;

    public void setId(String id) {
        this.id = id;
    }

    public void setWpid(String wpid) {
        this.wpid = wpid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setImage_uri(String image_uri) {
        this.image_uri = image_uri;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setSession_number(int session_number) {
        this.session_number = session_number;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public void setVideo_poster(String video_poster) {
        this.video_poster = video_poster;
    }
}
