/*
 * Fetches signals newer than the latest stored one from the getSignals endpoint on a background
 * Connection. It stores them in SQLite and passes them to the main layout controller when one is
 * registered. One request asks for at most 200 signals from offset 0, and a failure only notifies
 * the controller, leaving the database unchanged.
 */
package com.Ixmebex.connection;

import com.Ixmebex.Main;
import com.Ixmebex.Service.LocationManager;
import com.Ixmebex.json.SignalParser;
import com.Ixmebex.model.Signal;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.websocket.ConnectionHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SignalDownloader {

    private dbHelperSQLite db;

    public SignalDownloader() {
        db = dbHelperSQLite.getInstance();
    }

    public void getSignals() {

        // A zero last time means nothing is stored yet, so no incremental download is attempted;
        // the controller still hears that the recent signals are in.
        long lastDate = db.getLastSignalTime();
        if (lastDate == 0) {
            if (ConnectionHolder.mainLayoutController != null) {
                ConnectionHolder.mainLayoutController.newSignalsReceived(new ArrayList<>());
            }
            return;
        }

        RequestPackage rp = new RequestPackage();
        rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
        rp.setMethod("POST");
        rp.setUri(LocationManager.api + "getSignals");
        rp.setParam("offset", "0");
        rp.setParam("limit", "200");
        // Adding 1 leaves out the newest stored signal: for a stored time of 1000 the server is
        // asked for signals from 1001.
        rp.setParam("last_time", String.valueOf(lastDate + 1));

        new Connection(rp, new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                List<Signal> newSigs = SignalParser.getSignals(content);
                // An empty result skips the database but still passes the empty list to the
                // controller.
                if (!newSigs.isEmpty()) {
                    Set<String> sigIds = new HashSet<>();
                    for (Signal sig : newSigs) {
                        sigIds.add(sig.getId());
                    }
                    // A full page of 200 distinct ids clears the stored signals before inserting,
                    // so the table then holds only this page. Fewer ids are added to what is
                    // already stored.
                    if (sigIds.size() == 200) {
                        db.deleteSignals();
                    }
                    db.insertSignals(newSigs);
                }
                if (ConnectionHolder.mainLayoutController != null) {
                    ConnectionHolder.mainLayoutController.newSignalsReceived(newSigs);
                }
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                if (ConnectionHolder.mainLayoutController != null) {
                    ConnectionHolder.mainLayoutController.getNewSignalsFailed();
                }
            }
        }).start();
    }

}
