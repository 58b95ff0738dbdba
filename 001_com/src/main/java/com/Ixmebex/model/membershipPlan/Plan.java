package com.Ixmebex.model.membershipPlan;

import java.util.Map;

/**
 * Model class of membership plan
 */
public class Plan {
    /**
     * Classic/Lite/Premium Plan
     */
    private String title;
    /**
     * Stored as a double, but PlanView shows only its whole-dollar part.
     */
    private double price;
    /**
     * OS support
     */
    private Map<String, Boolean> osSupport;
    /**
     * Rating of each service in the plan
     */
    private Map<String, Integer> rate;
    /**
     * Number of symbols can be received in each plan
     */
    private int symbolNumber;
    /**
     * Key is the time frame label, value whether it is active in this plan; PlanView styles
     * inactive ones differently.
     */
    private Map<String, Boolean> timeFrame; // all available time frames, & which timeframe is active (some of them are inactive)
    /**
     * Key is a period label; each inner map is read for "org" and "saved" amounts. May be null,
     * and then no long-term section is shown.
     */
    private Map<String, Map<String, String>> longTermPricing;
    /**
     * Added as a CSS style class on the PlanView box, so it must be a valid style class name.
     */
    private String type; // Lite, Classic, Premium, used as style class of the planView (box)

    // Getters and Setters
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Map<String, Boolean> getOsSupport() {
        return osSupport;
    }

    public void setOsSupport(Map<String, Boolean> osSupport) {
        this.osSupport = osSupport;
    }

    public Map<String, Integer> getRate() {
        return rate;
    }

    public void setRate(Map<String, Integer> rate) {
        this.rate = rate;
    }

    public int getSymbolNumber() {
        return symbolNumber;
    }

    public void setSymbolNumber(int symbolNumber) {
        this.symbolNumber = symbolNumber;
    }

    public Map<String, Boolean> getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(Map<String, Boolean> timeFrame) {
        this.timeFrame = timeFrame;
    }

    public Map<String, Map<String, String>> getLongTermPricing() {
        return longTermPricing;
    }

    public void setLongTermPricing(Map<String, Map<String, String>> longTermPricing) {
        this.longTermPricing = longTermPricing;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
