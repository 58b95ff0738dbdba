/*
 * Keeps a static map from pattern id to a map of time-frame numbers to access bitmasks, and
 * answers whether a time frame exists and whether a user plan may use it. The map is filled when
 * the class loads: from the cached timeFrameAccessLevel file if it exists, otherwise by
 * downloading it, caching the response and parsing it.
 */
package com.Ixmebex.accesslevel;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.enumIxmebex.NotificationFileType;
import com.Ixmebex.enumIxmebex.SignalStatus;
import com.Ixmebex.enumIxmebex.UserPlan;
import com.Ixmebex.fileUtil.NotificationFileUtil;
import com.Ixmebex.json.AccesslevelParser;

import java.util.HashMap;
import java.util.Map;

public class AccessLevelUtil {

    /**
     * Pattern id to (time frame to bitmask); after a failed download it is an empty map.
     */
    private static Map<String, Map<Integer, Integer>> ACLs;

    static {
        getFromFile();
    }

    /**
     * False for a pattern id that was never loaded, or if nothing was loaded at all.
     */
    public static boolean hasTF(String patternId, int tf) {
        return ACLs.getOrDefault(patternId, Map.of()).containsKey(tf);
    }

    public static boolean hasAccess(String patternId, int tf, UserPlan userPlan) {
        // A user plan has access when its level shares a bit with the mask: a mask of 6 and a
        // level of 2 give 6 & 2 = 2, so access is granted, while level 1 gives 0. Unlike hasTF, an
        // unknown pattern or frame has no default here, so callers check hasTF first.
        return (ACLs.get(patternId).get(tf) & userPlan.getLevel()) != 0;
    }

    public static boolean hasAccess(String accesslevels, SignalStatus signalStatus) {
        // Because && binds before ||, any final status other than ANALYSE grants access to every
        // plan. Otherwise the current user's plan name must appear in the accesslevels string as a
        // substring.
        return signalStatus != SignalStatus.ANALYSE && signalStatus.isFinal() || accesslevels.contains(Main.user.getUserPlan().name());
    }

    public static void getFromFile() {
        if (NotificationFileUtil.notificationFileExist(NotificationFileType.timeFrameAccessLevel)) {
            ACLs = AccesslevelParser.parsACLs(NotificationFileUtil.readNotificationFile(NotificationFileType.timeFrameAccessLevel));
        } else {
            // Calls run() directly, so the download blocks here; the map stays empty if it fails.
            getAccessLevels();
        }
    }

    public static void getAccessLevels() {
        RequestPackage rp = new RequestPackage();
        rp.setUri(LocationManager.api + "getAccessLevels");
        rp.setMethod("POST");
        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                // The response is written to the cache before parsing, so later class loads read
                // the file instead of calling the server.
                NotificationFileUtil.writeNotificationFile(content, NotificationFileType.timeFrameAccessLevel, false);
                ACLs = AccesslevelParser.parsACLs(content);
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                ACLs = new HashMap<>();
            }
        }).run();
    }
}
