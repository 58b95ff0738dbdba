/*
 * Asks an ad service for a banner to show at a given position and hands the parsed model to a
 * caller's listener; it also reports impressions and clicks of a banner already received. Each
 * method builds a POST request from static language, location, user and broker state, then starts
 * a new Connection whose callbacks handle the reply. getAd turns every failure into a null ad,
 * while the two logging methods only print whether the call succeeded. The logging methods read
 * Main.user, so a user must be set before they run.
 */
package com.Ixmebex.util;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.controller.page.MainLayoutController;
import com.Ixmebex.enumIxmebex.BannerPosition;
import com.Ixmebex.model.AdModel;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

public class AdManager {
    /**
     * Callers must handle a null ad: a reply that does not parse as AdModel and a failed download
     * both reach the listener as null.
     */
    public void getAd(onGetAdListener listener, BannerPosition position) {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.addrAds + "api/banner/choose");
        rp.setParam("languageId", Main.selectedLang.getLanguage());
        rp.setParam("countryCode", LocationManager.countryCode);
        rp.setParam("device", "MOBILE");
        rp.setParam("position", position.name());
        rp.setParam("broker", MainLayoutController.brokerName);
        // The listener runs from these callbacks, not before start() returns, so getAd itself
        // returns before any ad is known.
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                ObjectMapper mapper = new ObjectMapper();
                try {
                    // The ObjectMapper parses the response body straight into an AdModel; an
                    // IOException from it is printed and then reported as no ad.
                    listener.onGotAd(mapper.readValue(content, AdModel.class));
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onGotAd(null);
                }
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                listener.onGotAd(null);
            }
        }).start();
    }

    public void logImpression(AdModel ad) {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        // The hook path comes from the ad itself and is appended to the ad service address, so the
        // ad decides which endpoint counts the view.
        rp.setUri(LocationManager.addrAds + ad.getShowHookUrl());
        rp.setParam("userId", String.valueOf(Main.user.getId()));
        rp.setParam("bannerId", ad.getId());
        // Sent as epoch milliseconds in decimal text, taken when the request is built, not when it
        // reaches the server.
        rp.setParam("time", String.valueOf(System.currentTimeMillis()));
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                System.out.println("impression success");
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                System.out.println("impression failed");
            }
        }).start();
    }

    /**
     * Same request shape as logImpression, but aimed at the ad's count hook.
     */
    public void logClick(AdModel ad) {
        RequestPackage rp = new RequestPackage();
        rp.setMethod("POST");
        rp.setUri(LocationManager.addrAds + ad.getCountHookUrl());
        rp.setParam("userId", String.valueOf(Main.user.getId()));
        rp.setParam("bannerId", ad.getId());
        rp.setParam("time", String.valueOf(System.currentTimeMillis()));
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                System.out.println("click success");
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                System.out.println("click failed");
            }
        }).start();
    }

    /**
     * Gets one call per getAd request that ends in one of the two callbacks above, with either the
     * parsed ad or null.
     */
    public interface onGetAdListener {
        void onGotAd(AdModel ad);
    }
}
