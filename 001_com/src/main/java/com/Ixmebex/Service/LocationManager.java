package com.Ixmebex.Service;

import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.constant.UrlConstant;
import com.Ixmebex.json.LocationParser;
import com.Ixmebex.repository.dbHelperSQLite;

import java.util.Map;

/**
 * Service addresses. They are loaded from the database keys that dbHelperSQLite.saveDefaults
 * seeds, with UrlConstant as the fallback, and replaced by what the location service returns.
 * Every address except domain and countryCode ends with "/".
 */
public class LocationManager {

    /**
     * Bare host name, e.g. "fxhub.example"; sub-hosts are "ws.", "apis.", "asset." + domain.
     */
    public static String domain;
    /**
     * Signal API, stored under "signalApi".
     */
    public static String api;
    /**
     * Members API, stored under "membersAPI".
     */
    public static String membersAPI;
    /**
     * Ad service, stored under "ads".
     */
    public static String addrAds;
    /**
     * oauth, economicCalendar and currencyConvertor are not in the location reply. setLocation
     * only swaps their domain text.
     */
    public static String oauth;
    public static String economicCalendar;
    public static String currencyConvertor;
    /**
     * From the location reply's "country" key.
     */
    public static String countryCode;
    /**
     * True when the location service hands out a domain other than UrlConstant.domain; images
     * from outside hosts are then fetched through a redirect.
     */
    public static boolean useAltDomain = false;

    static {
        // Runs on first use of the class, so the database must open by then. Every field holds an
        // address before any request is built.
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        domain = db.getData("domain", UrlConstant.domain);
        api = db.getData("signalApi", UrlConstant.signalApi);
        membersAPI = db.getData("membersAPI", UrlConstant.addrMember);
        addrAds = db.getData("ads", UrlConstant.ads);
        oauth = db.getData("oauth", UrlConstant.oauth);
        economicCalendar = db.getData("economicCalendar", UrlConstant.economicCalendar);
        currencyConvertor = db.getData("currencyConvertor", UrlConstant.currencyConvertor);
        countryCode = db.getData("countryCode", UrlConstant.countryCode);
    }

    /**
     * Asks the location service which addresses to use. With async the request runs on its own
     * thread; otherwise it runs on the caller's thread. A failed request keeps the current
     * addresses.
     */
    public void checkIP(boolean async) {
        // Always the fixed UrlConstant address, never a stored one, so a stored domain that no
        // longer answers can still be replaced.
        RequestPackage rp = new RequestPackage();
        rp.setMethod("GET");
        rp.setUri(UrlConstant.locationCheck);

        Connection connection = new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                Map<String, String> location = LocationParser.getIP(content);

                // null means the parser could not read the reply; the current addresses stay.
                if (location != null) {
                    setLocation(location);
                }
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
            }
        });

        if (async) {
            connection.start();
        } else {
            // Blocks until done, so on return the addresses are already updated if the request
            // succeeded.
            connection.run();
        }
    }

    /**
     * Takes the addresses from a LocationParser map and stores them. The addresses the reply does
     * not carry (oauth, calendar, converter) move to the new domain.
     */
    private static synchronized void setLocation(Map<String, String> location) {
        // Kept for the replace calls below, which need the domain being left.
        String oldDomain = domain;

        domain = location.get("domain");
        api = location.get("api");
        membersAPI = location.get("member");
        addrAds = location.get("ads");
        countryCode = location.get("country");
        oauth = oauth.replace(oldDomain, domain);
        economicCalendar = economicCalendar.replace(oldDomain, domain);
        currencyConvertor = currencyConvertor.replace(oldDomain, domain);
        // Compared with the built-in domain, not the previous one.
        useAltDomain = !domain.equals(UrlConstant.domain);

        // Saved under the keys the static block reads, so the next start begins with these
        // addresses.
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        db.updateOrSaveData("domain", domain);
        db.updateOrSaveData("signalApi", api);
        db.updateOrSaveData("membersAPI", membersAPI);
        db.updateOrSaveData("ads", addrAds);
        db.updateOrSaveData("countryCode", countryCode);
        db.updateOrSaveData("oauth", oauth);
        db.updateOrSaveData("economicCalendar", economicCalendar);
        db.updateOrSaveData("currencyConvertor", currencyConvertor);
    }
}
