/*
 * Carries one broker record of fourteen string values and two boolean flags, plus a separate
 * isLoadingListItem marker that neither constructor sets. It can be built empty with the
 * no-argument constructor and filled through setters, or filled at once through the
 * sixteen-argument constructor. Either way, the loading marker starts false. It is Serializable,
 * and its toString returns only the name.
 */
package com.Ixmebex.model.primary;

import java.io.Serializable;

public class BrokerType implements Serializable {
    /**
     * Numeric-looking values such as minDep, maxLev and rate are held as text and never parsed
     * here.
     */
    private String id, name, minDep, maxLev, requlatedBy, thumbnail, video, visit, html, rebate, moving, rate, boMaxReturned, boMinTrade;
    private boolean isRegulated, isScalping;
    /**
     * Defaults to false and changes only through setIsLoadingListItem. It is independent of the
     * broker fields, so setting it neither clears nor fills any of them.
     */
    private boolean isLoadingListItem = false;

    /**
     * Leaves every String field null and both flags false, so name must be set before toString
     * returns anything but null.
     */
    public BrokerType() {}

    /**
     * The two boolean flags sit between rate and boMaxReturned in the parameter list.
     * boMaxReturned and boMinTrade are both String, so swapping them compiles without warning.
     */
    public BrokerType(String id, String name, String minDep, String maxLev, String requlatedBy,
                      String thumbnail, String video, String visit, String html, String rebate,
                      String moving, String rate, boolean isRegulated, boolean isScalping, String boMaxReturned, String boMinTrade) {
        this.id = id;
        this.name = name;
        this.minDep = minDep;
        this.maxLev = maxLev;
        this.requlatedBy = requlatedBy;
        this.thumbnail = thumbnail;
        this.video = video;
        this.visit = visit;
        this.html = html;
        this.rebate = rebate;
        this.moving = moving;
        this.rate = rate;
        this.isRegulated = isRegulated;
        this.isScalping = isScalping;
        this.boMaxReturned = boMaxReturned;
        this.boMinTrade = boMinTrade;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMinDep() {
        return minDep;
    }

    public void setMinDep(String minDep) {
        this.minDep = minDep;
    }

    public String getMaxLev() {
        return maxLev;
    }

    public void setMaxLev(String maxLev) {
        this.maxLev = maxLev;
    }

    public String getRequlatedBy() {
        return requlatedBy;
    }

    public void setRequlatedBy(String requlatedBy) {
        this.requlatedBy = requlatedBy;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVisit() {
        return visit;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getMoving() {
        return moving;
    }

    public void setMoving(String moving) {
        this.moving = moving;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public boolean isRegulated() {
        return isRegulated;
    }

    public void setRegulated(boolean regulated) {
        isRegulated = regulated;
    }

    public boolean isScalping() {
        return isScalping;
    }

    public void setScalping(boolean scalping) {
        isScalping = scalping;
    }

    public String getBoMaxReturned() {
        return boMaxReturned;
    }

    public void setBoMaxReturned(String boMaxReturned) {
        this.boMaxReturned = boMaxReturned;
    }

    public String getBoMinTrade() {
        return boMinTrade;
    }

    public void setBoMinTrade(String boMinTrade) {
        this.boMinTrade = boMinTrade;
    }

    /**
     * This is the only way to change the marker after construction. The setter keeps the Is prefix
     * while the getter is isLoadingListItem.
     */
    public void setIsLoadingListItem(boolean loadingListItem) {
        isLoadingListItem = loadingListItem;
    }

    public boolean isLoadingListItem() {
        return isLoadingListItem;
    }

    /**
     * Returns name alone, so a null name yields null, and two records with equal names look the
     * same when printed.
     */
    @Override
    public String toString() {
        return name;
    }

}
