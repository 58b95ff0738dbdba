/*
 * Carries the fields of one push message as plain mutable values: strings such as subject, pattern
 * type, trend, msg and text; int values for category, detail, time frame, status, symbol, quality,
 * access level and group; a double trade size; and a notify flag. There is no explicit
 * constructor, so a new instance starts with null strings, zero numbers and notify false until
 * setters fill it. The getters and setters do no validation or conversion, and toString builds a
 * single-line text of the fields.
 */
package com.Ixmebex.model;

public class IxmebexPush {
    private String subject;
    private String patternType;
    /**
     * These ids are bare ints with 0 as their default, so an id that was never set reads as 0
     * rather than null.
     */
    private int catId;
    private int detail;
    private int timeFrameId;
    private int status;
    private int symbolId;
    private String patternTrend;
    private String msg;
    private String text;
    private int quality;
    /**
     * The only fractional field; it prints with Java's default double formatting, for example 0.0
     * when unset.
     */
    private double tradeSize;
    private int accessLevel;
    private int gid;
    private boolean notify;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPatternType() {
        return patternType;
    }

    public void setPatternType(String patternType) {
        this.patternType = patternType;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public int getDetail() {
        return detail;
    }

    public void setDetail(int detail) {
        this.detail = detail;
    }

    public int getTimeFrameId() {
        return timeFrameId;
    }

    public void setTimeFrameId(int timeFrameId) {
        this.timeFrameId = timeFrameId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSymbolId() {
        return symbolId;
    }

    public void setSymbolId(int symbolId) {
        this.symbolId = symbolId;
    }

    public String getPatternTrend() {
        return patternTrend;
    }

    public void setPatternTrend(String patternTrend) {
        this.patternTrend = patternTrend;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public double getTradeSize() {
        return tradeSize;
    }

    public void setTradeSize(double tradeSize) {
        this.tradeSize = tradeSize;
    }

    public int getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(int accessLevel) {
        this.accessLevel = accessLevel;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    @Override
    public String toString() {
        // Labels follow field names except that patternType is printed as PatternType, and notify
        // does not appear; strings are wrapped in single quotes, so an unset subject prints as
        // subject='null'.
        return "IxmebexPush{" +
                "subject='" + subject + '\'' +
                ", PatternType='" + patternType + '\'' +
                ", catId=" + catId +
                ", detail=" + detail +
                ", timeFrameId=" + timeFrameId +
                ", status=" + status +
                ", symbolId=" + symbolId +
                ", patternTrend='" + patternTrend + '\'' +
                ", msg='" + msg + '\'' +
                ", text='" + text + '\'' +
                ", quality=" + quality +
                ", tradeSize=" + tradeSize +
                ", accessLevel=" + accessLevel +
                ", gid=" + gid +
                '}';
    }
}
