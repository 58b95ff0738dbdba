/*
 * Holds one signal's data as mutable fields: identifiers, category, raw JSON text, pattern id,
 * title, access level, thumbnail, symbol, a SignalStatus value, bullish flags, three long values
 * and int settings. Three values are JavaFX properties (read state, status-change interest and a
 * status string) so listeners can observe them; the rest are plain fields. No method derives one
 * field from another: setting status does not touch the status string property, and setBullish
 * does not copy the old value into wasBullish, so callers must keep such pairs in step themselves.
 */
package com.Ixmebex.model;

import com.Ixmebex.enumIxmebex.SignalStatus;

import java.io.Serializable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Signal implements Serializable {
    private String id;
    private String category;
    /**
     * Kept as the raw string it was given; nothing here parses it or keeps it in step with the
     * other fields.
     */
    private String rowJSON;
    private String patternID;
    private String title;
    /**
     * A String here, while IxmebexPush holds an int of the same name, so moving a value between
     * them needs conversion.
     */
    private String accessLevel;
    private String thumbUrl;
    private String symbol;
    private SignalStatus status;
    /**
     * Both start false; setBullish overwrites isBullish only, so wasBullish keeps its value until
     * setWasBullish is called.
     */
    private boolean isBullish;
    private boolean wasBullish;
    /**
     * Explicit false equals the default; only setChangingStat alters it.
     */
    private boolean changingStat = false;
    private boolean notify;
    /**
     * Three independent long values with no conversion or ordering enforced between them; all
     * start at 0.
     */
    private long patternTime;
    private long updateTime;
    private long dbTime;
    private int timezone;
    private int quality;
    private int timeframeId;
    private BooleanProperty isRead = new SimpleBooleanProperty(false);// if a notification is read
    /**
     * Two accessor pairs, isStatChangeInterest/setStatChangeInterest and
     * isIsStatChangeInterest/setIsStatChangeInterest, read and write this same property, so either
     * pair sees the other's changes.
     */
    private BooleanProperty isStatChangeInterest = new SimpleBooleanProperty(false);
    /**
     * Text status kept apart from the status enum field; it starts null and changes only through
     * setStatusProperty or a binding made via statusPropertyProperty.
     */
    private StringProperty statusProperty = new SimpleStringProperty();

    public boolean isIsRead() {
        return isRead.get();
    }

    public BooleanProperty isReadProperty() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead.set(isRead);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTimeframeId() {
        return timeframeId;
    }

    public void setTimeframeId(int timeframeId) {
        this.timeframeId = timeframeId;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getRowJSON() {
        return rowJSON;
    }

    public void setRowJSON(String rowJSON) {
        this.rowJSON = rowJSON;
    }

    public String getPatternID() {
        return patternID;
    }

    public void setPatternID(String patternID) {
        this.patternID = patternID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public SignalStatus getStatus() {
        return status;
    }

    public void setStatus(SignalStatus status) {
        this.status = status;
    }

    public boolean isBullish() {
        return isBullish;
    }

    public void setBullish(boolean bullish) {
        isBullish = bullish;
    }

    public boolean isWasBullish() {
        return wasBullish;
    }

    public void setWasBullish(boolean wasBullish) {
        this.wasBullish = wasBullish;
    }

    public long getPatternTime() {
        return patternTime;
    }

    public void setPatternTime(long patternTime) {
        this.patternTime = patternTime;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public boolean isStatChangeInterest() {
        return isStatChangeInterest.get();
    }

    public BooleanProperty isStatChangeInterestProperty() {
        return isStatChangeInterest;
    }

    public void setStatChangeInterest(boolean statChangeInterest) {
        isStatChangeInterest.set(statChangeInterest);
    }

    public boolean isChangingStat() {
        return changingStat;
    }

    public void setChangingStat(boolean changingStat) {
        this.changingStat = changingStat;
    }

    public long getDbTime() {
        return dbTime;
    }

    public void setDbTime(long dbTime) {
        this.dbTime = dbTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getStatusProperty() {
        return statusProperty.get();
    }

    public StringProperty statusPropertyProperty() {
        return statusProperty;
    }

    public void setStatusProperty(String statusProperty) {
        this.statusProperty.set(statusProperty);
    }

    public String getAccessLevel() {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel) {
        this.accessLevel = accessLevel;
    }

    public boolean isIsStatChangeInterest() {
        return isStatChangeInterest.get();
    }

    public void setIsStatChangeInterest(boolean isStatChangeInterest) {
        this.isStatChangeInterest.set(isStatChangeInterest);
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public boolean isNotify() { return notify; }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
