/*
 * Builds the four default membership plans (free, option pro, trading pro and VIP) as Plan
 * objects, serialises them as one JSON array with Gson and hands that text to
 * MembershipPlanFileUtil.writeMembershipPlanFile. Each private generator fills one fresh Plan with
 * a title, a type key, a price, and maps for OS support, rates, symbol count and time frames. All
 * plans except the free one also get long-term pricing. Only initialAllPlans is public, and it
 * runs the generators and the write in a single call.
 */
package com.Ixmebex.util;

import com.Ixmebex.fileUtil.MembershipPlanFileUtil;
import com.Ixmebex.model.membershipPlan.Plan;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MembershipPlan {

    /**
     * Rebuilds the complete plan list from hard-coded values each time it is called, so any edit
     * to a plan has to be made in its generator below.
     */
    public static void initialAllPlans() {
        List<Plan> planList = new ArrayList<>();
        // The JSON array keeps this order (free, optionPro, tradingPro, vip), which is not the
        // order in which the generators are declared.
        planList.add(generateDefaultFree());
        planList.add(generateDefaultOptionPro());
        planList.add(generateDefaultTradingPro());
        planList.add(generateDefaultVip());


        // The maps are HashMaps, so the key order inside each JSON object is not guaranteed to
        // match the order of the put calls.
        Gson gson = new Gson();
        String st = gson.toJson(planList);
        MembershipPlanFileUtil.writeMembershipPlanFile(st, false);
    }

    /**
     * The VIP plan is the only one with every time frame enabled, every rate set to 3 and 8
     * symbols.
     */
    private static Plan generateDefaultVip() {
        Plan plan = new Plan();
        plan.setTitle("VIP");
        plan.setType("vip");
        plan.setPrice(25.0);
        // Every plan sets all four OS keys to true, so the plans differ only in rate, symbols,
        // time frames and price.
        Map<String, Boolean> osSuppurt = new HashMap<>();
        osSuppurt.put("ios", true);
        osSuppurt.put("windows", true);
        osSuppurt.put("android", true);
        osSuppurt.put("linux", true);
        plan.setOsSupport(osSuppurt);
        Map<String, Integer> rate = new HashMap<>();
        rate.put("TS", 3);
        rate.put("TA", 3);
        rate.put("BOS", 3);
        plan.setRate(rate);
        plan.setSymbolNumber(8);
        Map<String, Boolean> timeFrame = new HashMap<>();
        timeFrame.put("M1", true);
        timeFrame.put("M5", true);
        timeFrame.put("M15", true);
        timeFrame.put("M30", true);
        timeFrame.put("H1", true);
        timeFrame.put("H4", true);
        timeFrame.put("D1", true);
        timeFrame.put("W1", true);
        timeFrame.put("MN", true);
        plan.setTimeFrame(timeFrame);
        //long term pricing
        Map<String, String> quarterly = new HashMap<>();
        // The long-term figures are not computed from the price but they agree with it: saved =
        // price × months − org. With the 25.0 price, a quarter gives 25 × 3 = 75 and 75 − 73 = 2.
        // Semi gives 150 − 142 = 8 and Annually gives 300 − 280 = 20. Changing the price means
        // updating these strings by hand.
        quarterly.put("org", "73");
        quarterly.put("saved", "2");

        Map<String, String> semi = new HashMap<>();
        semi.put("org", "142");
        semi.put("saved", "8");

        Map<String, String> annually = new HashMap<>();
        annually.put("org", "280");
        annually.put("saved", "20");

        // Each plan uses the same three outer keys, and each inner map holds "org" and "saved" as
        // strings rather than numbers.
        Map<String, Map<String, String>> longTermPricing = new HashMap<>();
        longTermPricing.put("Quarterly", quarterly);
        longTermPricing.put("Semi", semi);
        longTermPricing.put("Annually", annually);
        plan.setLongTermPricing(longTermPricing);

        return plan;
    }

    /**
     * Trading pro has the same price and long-term figures as option pro. It differs in its rate
     * values (TS 3, BOS 1) and has M1 switched off.
     */
    private static Plan generateDefaultTradingPro() {
        Plan plan = new Plan();
        plan.setTitle("TRADING PRO");
        plan.setType("tradingPro");
        plan.setPrice(18.0);
        Map<String, Boolean> osSuppurt = new HashMap<>();
        osSuppurt.put("ios", true);
        osSuppurt.put("windows", true);
        osSuppurt.put("android", true);
        osSuppurt.put("linux", true);
        plan.setOsSupport(osSuppurt);
        Map<String, Integer> rate = new HashMap<>();
        rate.put("TS", 3);
        rate.put("TA", 2);
        rate.put("BOS", 1);
        plan.setRate(rate);
        plan.setSymbolNumber(5);
        Map<String, Boolean> timeFrame = new HashMap<>();
        timeFrame.put("M1", false);
        timeFrame.put("M5", true);
        timeFrame.put("M15", true);
        timeFrame.put("M30", true);
        timeFrame.put("H1", true);
        timeFrame.put("H4", true);
        timeFrame.put("D1", true);
        timeFrame.put("W1", false);
        timeFrame.put("MN", false);
        plan.setTimeFrame(timeFrame);
        //long term pricing
        Map<String, String> quarterly = new HashMap<>();
        // The same rule holds at price 18.0: 18 × 3 = 54 and 54 − 52 = 2. Likewise 108 − 103 = 5
        // and 216 − 202 = 14.
        quarterly.put("org", "52");
        quarterly.put("saved", "2");

        Map<String, String> semi = new HashMap<>();
        semi.put("org", "103");
        semi.put("saved", "5");

        Map<String, String> annually = new HashMap<>();
        annually.put("org", "202");
        annually.put("saved", "14");

        Map<String, Map<String, String>> longTermPricing = new HashMap<>();
        longTermPricing.put("Quarterly", quarterly);
        longTermPricing.put("Semi", semi);
        longTermPricing.put("Annually", annually);
        plan.setLongTermPricing(longTermPricing);

        return plan;
    }

    /**
     * Option pro reverses trading pro's TS and BOS rates (1 and 3) and keeps M1 enabled, while W1
     * and MN stay off.
     */
    private static Plan generateDefaultOptionPro() {
        Plan plan = new Plan();
        plan.setTitle("OPTION PRO");
        plan.setType("optionPro");
        plan.setPrice(18.0);
        Map<String, Boolean> osSuppurt = new HashMap<>();
        osSuppurt.put("ios", true);
        osSuppurt.put("windows", true);
        osSuppurt.put("android", true);
        osSuppurt.put("linux", true);
        plan.setOsSupport(osSuppurt);
        Map<String, Integer> rate = new HashMap<>();
        rate.put("TS", 1);
        rate.put("TA", 2);
        rate.put("BOS", 3);
        plan.setRate(rate);
        plan.setSymbolNumber(5);
        Map<String, Boolean> timeFrame = new HashMap<>();
        timeFrame.put("M1", true);
        timeFrame.put("M5", true);
        timeFrame.put("M15", true);
        timeFrame.put("M30", true);
        timeFrame.put("H1", true);
        timeFrame.put("H4", true);
        timeFrame.put("D1", true);
        timeFrame.put("W1", false);
        timeFrame.put("MN", false);
        plan.setTimeFrame(timeFrame);
        //long term pricing
        Map<String, String> quarterly = new HashMap<>();
        quarterly.put("org", "52");
        quarterly.put("saved", "2");

        Map<String, String> semi = new HashMap<>();
        semi.put("org", "103");
        semi.put("saved", "5");

        Map<String, String> annually = new HashMap<>();
        annually.put("org", "202");
        annually.put("saved", "14");

        Map<String, Map<String, String>> longTermPricing = new HashMap<>();
        longTermPricing.put("Quarterly", quarterly);
        longTermPricing.put("Semi", semi);
        longTermPricing.put("Annually", annually);
        plan.setLongTermPricing(longTermPricing);

        return plan;
    }

    /**
     * The free plan never calls setLongTermPricing, so that field keeps whatever value Plan starts
     * with.
     */
    private static Plan generateDefaultFree() {
        Plan plan = new Plan();
        plan.setTitle("Free");
        plan.setType("free");
        plan.setPrice(0.0);
        Map<String, Boolean> osSuppurt = new HashMap<>();
        osSuppurt.put("ios", true);
        osSuppurt.put("windows", true);
        osSuppurt.put("android", true);
        osSuppurt.put("linux", true);
        plan.setOsSupport(osSuppurt);
        Map<String, Integer> rate = new HashMap<>();
        rate.put("TS", 1);
        rate.put("TA", 2);
        rate.put("BOS", 1);
        plan.setRate(rate);
        plan.setSymbolNumber(3);
        Map<String, Boolean> timeFrame = new HashMap<>();
        // Only M30, H1, H4 and D1 are enabled for the free plan, with 3 symbols.
        timeFrame.put("M1", false);
        timeFrame.put("M5", false);
        timeFrame.put("M15", false);
        timeFrame.put("M30", true);
        timeFrame.put("H1", true);
        timeFrame.put("H4", true);
        timeFrame.put("D1", true);
        timeFrame.put("W1", false);
        timeFrame.put("MN", false);
        plan.setTimeFrame(timeFrame);

        return plan;
    }
}
