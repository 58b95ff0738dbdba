/*
 * Fixed service addresses and identifiers for geolocation, redirects, ads, the member API, OAuth,
 * the economic calendar, currency conversion and signals. Most base URLs end with a slash so a
 * path can be appended directly, and redirectUrl ends with r= for a value.
 */
package com.Ixmebex.constant;

public class UrlConstant {
    public static final String locationCheck = "https://geo.example/geoLocation";
    public static final String redirectUrl = "https://root.fxhub.example/redirect.php?r=";
    public static final String countryCode = "uk";
    public static final String ads = "https://ws.fxhub.example/ads/";
   public static final String domain = "fxhub.example";
    public static final String addrMember = "https://ws.fxhub.example/api/";
    public static final String oauth = "https://ws.fxhub.example/oauth/";
    public static final String economicCalendar = "https://ws.fxhub.example/ec/";
    public static final String currencyConvertor = "https://ws.fxhub.example/api/v2/cc/";
    public static final String signalApi = "https://apis.fxhub.example/api/";
}
