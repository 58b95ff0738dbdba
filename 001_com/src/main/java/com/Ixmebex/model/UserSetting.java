/*
 * Holds one user's saved filter and notification choices as a mutable, serializable bean that
 * Jackson can build from JSON and write back through its get/set pairs. Every accessor is a plain
 * field read or write with no checks. Arrays are therefore stored and handed out by reference, and
 * a caller that edits a returned array edits this object too. Unknown JSON properties are skipped
 * rather than failing, so a payload with extra fields still loads.
 */
package com.Ixmebex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Because ignoreUnknown is true, a JSON object carrying a property with no matching setter, say an
 * extra "theme" key, deserializes without error and that key is dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSetting implements Serializable {
    /**
     * Left null until set; nothing in the class fills it in.
     */
    private String userId;
    /**
     * The first five arrays each have a Notify twin below with the same element type. All ten have
     * their own setters and nothing keeps a pair in step, so updating one list leaves its twin
     * unchanged.
     */
    private String[] patternIds;
    private String[] binaryPatternIds;
    private String[] binaryTypes;
    private String[] timeframeIds;
    private String[] symbolIds;
    private String[] patternIdsNotify;
    private String[] binaryPatternIdsNotify;
    private String[] binaryTypesNotify;
    private String[] timeframeIdsNotify;
    private String[] symbolIdsNotify;
    /**
     * The three int limits read 0 when absent from JSON, and no setter checks that minPip stays at
     * or below maxPip.
     */
    private int maxPip;
    private int minPip;
    private int minQuality;
    private CandleSize[] candleSizes;
    private Market[] sessions;
    /**
     * ecCountry and ecCountryNotify form another pair set independently, while ecImportance and
     * ecReminder hold int values stored exactly as given.
     */
    private String[] ecCountry;
    private String[] ecCountryNotify;
    private int[] ecImportance;
    private int[] ecReminder;
    /**
     * Stays 0 until setLastUpdate is called; the class never stamps it on its own, so callers must
     * set it on each change if they rely on it.
     */
    private long lastUpdate;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String[] getPatternIds() {
        return patternIds;
    }

    public void setPatternIds(String[] patternIds) {
        this.patternIds = patternIds;
    }

    public String[] getBinaryPatternIds() {
        return binaryPatternIds;
    }

    public void setBinaryPatternIds(String[] binaryPatternIds) {
        this.binaryPatternIds = binaryPatternIds;
    }

    public String[] getBinaryTypes() {
        return binaryTypes;
    }

    public void setBinaryTypes(String[] binaryTypes) {
        this.binaryTypes = binaryTypes;
    }

    public String[] getTimeframeIds() {
        return timeframeIds;
    }

    public void setTimeframeIds(String[] timeframeIds) {
        this.timeframeIds = timeframeIds;
    }

    public String[] getSymbolIds() {
        return symbolIds;
    }

    public void setSymbolIds(String[] symbolIds) {
        this.symbolIds = symbolIds;
    }

    public String[] getPatternIdsNotify() {
        return patternIdsNotify;
    }

    public void setPatternIdsNotify(String[] patternIdsNotify) {
        this.patternIdsNotify = patternIdsNotify;
    }

    public String[] getBinaryPatternIdsNotify() {
        return binaryPatternIdsNotify;
    }

    public void setBinaryPatternIdsNotify(String[] binaryPatternIdsNotify) {
        this.binaryPatternIdsNotify = binaryPatternIdsNotify;
    }

    public String[] getBinaryTypesNotify() {
        return binaryTypesNotify;
    }

    public void setBinaryTypesNotify(String[] binaryTypesNotify) {
        this.binaryTypesNotify = binaryTypesNotify;
    }

    public String[] getTimeframeIdsNotify() {
        return timeframeIdsNotify;
    }

    public void setTimeframeIdsNotify(String[] timeframeIdsNotify) {
        this.timeframeIdsNotify = timeframeIdsNotify;
    }

    public String[] getSymbolIdsNotify() {
        return symbolIdsNotify;
    }

    public void setSymbolIdsNotify(String[] symbolIdsNotify) {
        this.symbolIdsNotify = symbolIdsNotify;
    }

    public CandleSize[] getCandleSizes() {
        return candleSizes;
    }

    public void setCandleSizes(CandleSize[] candleSizes) {
        this.candleSizes = candleSizes;
    }

    public Market[] getSessions() {
        return sessions;
    }

    public void setSessions(Market[] sessions) {
        this.sessions = sessions;
    }

    public String[] getEcCountry() {
        return ecCountry;
    }

    public void setEcCountry(String[] ecCountry) {
        this.ecCountry = ecCountry;
    }

    public String[] getEcCountryNotify() {
        return ecCountryNotify;
    }

    public void setEcCountryNotify(String[] ecCountryNotify) {
        this.ecCountryNotify = ecCountryNotify;
    }

    public int[] getEcImportance() {
        return ecImportance;
    }

    public void setEcImportance(int[] ecImportance) {
        this.ecImportance = ecImportance;
    }

    public int[] getEcReminder() {
        return ecReminder;
    }

    public void setEcReminder(int[] ecReminder) {
        this.ecReminder = ecReminder;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public int getMaxPip() {
        return maxPip;
    }

    public void setMaxPip(int maxPip) {
        this.maxPip = maxPip;
    }

    public int getMinPip() {
        return minPip;
    }

    public void setMinPip(int minPip) {
        this.minPip = minPip;
    }

    public int getMinQuality() {
        return minQuality;
    }

    public void setMinQuality(int minQuality) {
        this.minQuality = minQuality;
    }
}
