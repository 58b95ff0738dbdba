/*
 * Describes each kind of detail box by a title, a hex color string, an icon glyph string and an
 * optional bullet glyph string, passed in that constructor order.
 */
package com.Ixmebex.model;

/**
 * Only education, keypoint and spec carry a bullet; the other nine pass null, so code reading
 * getBullet must handle null. The boxes from call through sixtyseconds share one color and one
 * icon and differ only in title.
 */
public enum detailBoxType {
    education("Related-Tutorial-Links", "#9B59B6", "\uea2d", "\ue851"),
    description("Description", "#F89406", "\ue80c", null),
    call("Call", "#1BA39C", "\ue80c", null),
    put("Put", "#1BA39C", "\ue80c", null),
    higher("Higher", "#1BA39C", "\ue80c", null),
    lower("Lower", "#1BA39C", "\ue80c", null),
    touch("Touch", "#1BA39C", "\ue80c", null),
    notouch("NoTouch", "#1BA39C", "\ue80c", null),
    sixtyseconds("60 Seconds", "#1BA39C", "\ue80c", null),
    keypoint("Key-Points", "", "\uea2d", "\ue8d2"),
    notes("Notes", "#F89406", "\ue80b", null),
    spec("Table-of-Specifications", "#9B59B6", "\uea2d", "\ue8cb");

    String title;
    String color;
    String icon;
    String bullet;

    detailBoxType(String title, String color, String icon, String bullet) {
        this.title = title;
        this.color = color;
        this.icon = icon;
        this.bullet = bullet;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each setter rewrites the field on the single shared constant, so every caller sees the
     * change for the rest of the run.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBullet() {
        return bullet;
    }

    public void setBullet(String bullet) {
        this.bullet = bullet;
    }
}
