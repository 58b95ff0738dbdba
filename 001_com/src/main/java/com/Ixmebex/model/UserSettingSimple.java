/*
 * Carries a subset of the user settings: the pip and quality limits, candle sizes, sessions, the
 * four economic-calendar arrays and the update time, with the same names and types as in
 * UserSetting. Because the bean property names match, JSON written from a UserSetting reads into
 * this class, and ignoreUnknown drops the extra properties such as userId. JSON written from this
 * class reads into a UserSetting and leaves its other arrays null.
 */
package com.Ixmebex.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserSettingSimple implements Serializable {
    private int maxPip;
    private int minPip;
    private int minQuality;
    private CandleSize[] candleSizes;
    private Market[] sessions;
    private int[] ecImportance;
    private int[] ecReminder;
    private String[] ecCountry;
    private String[] ecCountryNotify;
    /**
     * Like the other fields it is only a slot: the numbers read 0 and the arrays read null until a
     * setter or the JSON mapper fills them.
     */
    private long lastUpdate;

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
}
