/*
 * Parses signal JSON into Signal objects and tracks the newest signal time in the "lastSignal"
 * entry of the SQLite helper. getSignals reads that stored value, folds in the time of each signal
 * that parses, and writes the maximum back, so the saved time only moves forward. Single signals
 * that fail to parse are skipped rather than failing the batch.
 */
package com.Ixmebex.json;

import com.Ixmebex.enumIxmebex.SignalStatus;
import com.Ixmebex.model.Signal;
import com.Ixmebex.repository.dbHelperSQLite;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignalParser {

    /**
     * Marked synchronized so concurrent calls to this method do not interleave their read and
     * write of "lastSignal".
     */
    public synchronized static List<Signal> getSignals(String content) {
        List<Signal> signals = new ArrayList<>();
        // With no stored value the default "0" is used; e.g. stored 1000 and signals with times
        // 900 and 1500 save 1500, while a batch whose signals all predate 1000 saves 1000 again.
        long lastSignalTime = Long.parseLong(dbHelperSQLite.getInstance().getData("lastSignal", "0"));

        try {
            JSONArray signalsArray = new JSONArray(content);

            for (int SignalCounter = 0; SignalCounter < signalsArray.length(); SignalCounter++) {
                // getSignal returns null for a bad element, which is skipped; only a non-object
                // element throws here, ending the loop with the signals gathered so far.
                Signal signal = getSignal(signalsArray.getJSONObject(SignalCounter));

                if (signal != null) {
                    signals.add(signal);
                    lastSignalTime = Math.max(lastSignalTime, signal.getDbTime());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs even when parsing fails; "lastSignal" keeps the latest signal time seen so far.
        dbHelperSQLite.getInstance().updateOrSaveData("lastSignal", String.valueOf(lastSignalTime));

        return signals;
    }

    /**
     * Every field read below is required; a missing or mistyped one makes the whole signal null,
     * so no half-filled signal reaches the list.
     */
    private static Signal getSignal(JSONObject signalObject) {
        Signal signal = new Signal();

        try {
            signal.setId(signalObject.getString("id"));
            signal.setTimeframeId(signalObject.getJSONObject("timeframe").getInt("index"));
            signal.setSymbol(signalObject.getJSONObject("symbol").getString("id"));
            signal.setCategory(signalObject.getString("category"));
            signal.setPatternID(signalObject.getString("patternId"));
            signal.setTitle(signalObject.getString("title"));
            signal.setQuality(signalObject.getInt("quality"));
            signal.setBullish(signalObject.getBoolean("isBullish"));
            signal.setWasBullish(signalObject.getBoolean("wasBullish"));
            // An unknown status name makes valueOf throw IllegalArgumentException, and that
            // signal is dropped like one with a missing field.
            signal.setStatus(SignalStatus.valueOf(signalObject.getString("status")));
            signal.setPatternTime(signalObject.getLong("patternTime"));
            signal.setUpdateTime(signalObject.getLong("signalUpdateTime"));
            signal.setNotify(signalObject.getBoolean("notify"));
            signal.setThumbUrl(signalObject.getString("thumbnail"));

            List<String> acls = new ArrayList<>();
            JSONArray aclArray = signalObject.getJSONArray("accessLevel");

            for (int i = 0; i < aclArray.length(); i++)
                acls.add(aclArray.getString(i));

            // Access levels are kept as one comma-joined string, e.g. ["A", "B"] becomes "A,B".
            signal.setAccessLevel(StringUtils.join(acls, ","));
            // Status changes are of interest only for signals that notify and are no longer
            // PENDING.
            signal.setStatChangeInterest(signal.isNotify() && signal.getStatus() != SignalStatus.PENDING);
            // "signalTime" is optional; without it the pattern time becomes the stored time that
            // feeds "lastSignal".
            signal.setDbTime(signalObject.has("signalTime") ? signalObject.getLong("signalTime") : signal.getPatternTime());
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
        return signal;
    }

    /**
     * Text that is not a JSON object throws JSONException from the constructor to the caller,
     * while field errors inside give null.
     */
    public static Signal getSignal(String content) {
        return getSignal(new JSONObject(content));
    }

}
