package com.Ixmebex.model.template;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One education lesson, read with Jackson. Signal details carry only id and title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Education {

    private long id;
    /**
     * Entries from signal details fill only id and title. Their category stays 0, outside 1 to 8,
     * and content and video stay null.
     */
    private String title;
    /**
     * 1 to 8; the list is grouped by it.
     */
    private int category;
    /**
     * HTML text of the lesson.
     */
    private String content;
    private int sessionNumber;
    private Video video;
    /**
     * List-only flag for a category header row, whose id holds the category. Never read from or
     * written to JSON.
     */
    @JsonIgnore
    private boolean head;

    public long getId() {
        return id;
    }

    /**
     * For a header row this holds the category, so a header id can equal a lesson id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSessionNumber() {
        return sessionNumber;
    }

    public void setSessionNumber(int sessionNumber) {
        this.sessionNumber = sessionNumber;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public boolean isHead() {
        return head;
    }

    public void setHead(boolean head) {
        this.head = head;
    }
}
