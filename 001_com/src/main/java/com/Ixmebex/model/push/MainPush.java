/*
 * Holds the thirteen String fields of one push message as a mutable bean, with each value set and
 * read through a plain getter and setter, and toString joins them all into one line. Nothing is
 * parsed, validated or defaulted, so ids, times and sizes stay text and unset fields stay null.
 */
package com.Ixmebex.model.push;

public class MainPush {
    private String msg, gid, timeFrame_id, subject, accesslevel;
    private String patternType, tradesize, quality, cat_id, detail, patternTrend, push_time, symbol_id;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getTimeFrame_id() {
        return timeFrame_id;
    }

    public void setTimeFrame_id(String timeFrame_id) {
        this.timeFrame_id = timeFrame_id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAccesslevel() {
        return accesslevel;
    }

    public void setAccesslevel(String accesslevel) {
        this.accesslevel = accesslevel;
    }

    public String getPatternType() {
        return patternType;
    }

    public void setPatternType(String patternType) {
        this.patternType = patternType;
    }

    public String getTradesize() {
        return tradesize;
    }

    public void setTradesize(String tradesize) {
        this.tradesize = tradesize;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPatternTrend() {
        return patternTrend;
    }

    public void setPatternTrend(String patternTrend) {
        this.patternTrend = patternTrend;
    }

    public String getPush_time() {
        return push_time;
    }

    /**
     * push_time is kept as raw text with no format imposed here, so comparing two push times as
     * strings only orders them correctly if every value uses the same fixed-width, sortable
     * layout.
     */
    public void setPush_time(String push_time) {
        this.push_time = push_time;
    }

    public String getSymbol_id() {
        return symbol_id;
    }

    public void setSymbol_id(String symbol_id) {
        this.symbol_id = symbol_id;
    }

    @Override
    public String toString() {
        // Builds name='value' pairs in declaration order; a null field prints as the word null
        // between the quotes, so an unset msg yields msg='null'.
        return "MainPush{" +
                "msg='" + msg + '\'' +
                ", gid='" + gid + '\'' +
                ", timeFrame_id='" + timeFrame_id + '\'' +
                ", subject='" + subject + '\'' +
                ", accesslevel='" + accesslevel + '\'' +
                ", PatternType='" + patternType + '\'' +
                ", tradesize='" + tradesize + '\'' +
                ", quality='" + quality + '\'' +
                ", cat_id='" + cat_id + '\'' +
                ", detail='" + detail + '\'' +
                ", patternTrend='" + patternTrend + '\'' +
                ", push_time='" + push_time + '\'' +
                ", symbol_id='" + symbol_id + '\'' +
                '}';
    }
}
