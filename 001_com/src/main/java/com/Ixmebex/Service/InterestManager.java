package com.Ixmebex.Service;

import com.Ixmebex.Main;
import com.Ixmebex.connection.Connection;
import com.Ixmebex.connection.RequestPackage;
import com.Ixmebex.json.ECCountryParser;
import com.Ixmebex.json.InterestParser;
import com.Ixmebex.json.SettingsParserDefault;
import com.Ixmebex.model.BinaryPatternType;
import com.Ixmebex.model.CandleSize;
import com.Ixmebex.model.Market;
import com.Ixmebex.model.PatternType;
import com.Ixmebex.model.SymbolType;
import com.Ixmebex.model.UserSetting;
import com.Ixmebex.model.UserSettingSimple;
import com.Ixmebex.model.economicCalendar.CountryType;
import com.Ixmebex.repository.dbHelperSQLite;
import com.Ixmebex.util.StringUtil;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.application.Platform;
import org.json.JSONArray;
import org.json.JSONObject;

import org.apache.commons.lang3.StringUtils;

/**
 * Downloads the user's interests and the settings catalogue and keeps the local database in step.
 * Every request is a POST with the user's token; callbacks run on the connection's worker thread,
 * except getECCountries, which calls back on the FX thread.
 */
public class InterestManager {

    /**
     * Paths under LocationManager.membersAPI.
     */
    public static final String STATUS_INTERESTS = "getStatusInterests";
    public static final String PATTERN_TYPES = "getPatternTypes";
    public static final String USER_SETTINGS = "getUserSettings";
    public static final String EC_COUNTRIES = "getECCountries";
    /**
     * Paths under LocationManager.api (the catalogue).
     */
    public static final String SYMBOLS = "getSymbols";
    public static final String SETTINGS = "getSettings";

    /**
     * Shared singleton. Every write below runs on a connection worker thread.
     */
    private dbHelperSQLite db = dbHelperSQLite.getInstance();

    /**
     * Fetches the ids of the signals whose status changes the user follows, grouped by category
     * (TechnicalAnalysis, TradingSignal, or a binary pattern id), and marks them in the database.
     */
    public void getStatusInterests(onStatusInterestsListener listener) {
        new Connection(request(LocationManager.membersAPI + STATUS_INTERESTS), new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                // Category name to signal ids; the same map is passed to the listener.
                Map<String, List<String>> sigIds = InterestParser.getStatusInterests(content);
                db.updateSignalStatusInterests(sigIds);
                listener.onStatusInterests(true, sigIds);
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                listener.onStatusInterests(false, null);
            }
        }).start();
    }

    /**
     * Stores the signal page tabs (data TechnicalAnalysis, TradingSignal and BinaryOptions, comma
     * separated; the first two start with ALL) and the shown symbols (symbolFilter). The selected
     * symbols of each page keep the ones still shown, and newly shown symbols start selected.
     * changed is true when a tab list or the symbol list differs from the stored one.
     */
    public void getPatternTypes(onPatternTypesListener listener) {
        new Connection(request(LocationManager.membersAPI + PATTERN_TYPES), new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                // All four arrays must be present; getJSONArray throws otherwise, before anything
                // is saved.
                JSONObject types = new JSONObject(content);
                List<String> technical = toList(types.getJSONArray("TechnicalAnalysis"));
                // ALL goes first so it becomes the first tab. BinaryOptions gets no ALL.
                technical.add(0, "ALL");
                List<String> trading = toList(types.getJSONArray("TradingSignal"));
                trading.add(0, "ALL");
                List<String> binary = toList(types.getJSONArray("BinaryOptions"));
                List<String> symbols = toList(types.getJSONArray("symbols"));

                // Read before saveIfChanged overwrites symbolFilter. Read afterwards, every symbol
                // would count as already shown, and newly added ones would never start selected.
                String oldSymbolFilter = db.getData("symbolFilter");
                // With no stored filter every current symbol counts as new.
                List<String> oldSymbols = oldSymbolFilter == null ? new ArrayList<>() : Arrays.asList(oldSymbolFilter.split(","));

                // |= rather than ||, so every list is still saved after an earlier one has
                // changed.
                boolean changed = saveIfChanged("TechnicalAnalysis", StringUtil.concatList(technical));
                changed |= saveIfChanged("TradingSignal", StringUtil.concatList(trading));
                changed |= saveIfChanged("BinaryOptions", StringUtil.concatList(binary));
                changed |= saveIfChanged("symbolFilter", StringUtil.concatList(symbols));

                // Each page keeps its own selection and is updated even when changed is false.
                // Selection changes do not count toward changed.
                updateSelectedSymbols("symbolFilterSelectedTechnical", symbols, oldSymbols);
                updateSelectedSymbols("symbolFilterSelectedTrading", symbols, oldSymbols);
                updateSelectedSymbols("symbolFilterSelectedBinary", symbols, oldSymbols);

                listener.onPatternTypes(true, changed);
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                listener.onPatternTypes(false, false);
            }
        }).start();
    }

    /**
     * Downloads the catalogue (symbols, then time frames and patterns) into the database with
     * every flag off. lastSettingUpdate is reset, so the next getInterests applies the user's
     * interests to it.
     */
    public void getSettings(onSettingsListener listener) {
        new Connection(request(LocationManager.api + SYMBOLS), new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String symbolsContent) {
                List<SymbolType> symbols = SettingsParserDefault.getSymbols(symbolsContent);
                // The second request runs on this worker thread.
                new Connection(request(LocationManager.api + SETTINGS), new Connection.onDownloadCompletedListener() {
                    @Override
                    public void onDownloadComplete(String settings) {
                        List<PatternType> patterns = SettingsParserDefault.getPatterns(settings);
                        // A pattern also goes to the binary table when any of its five watch flags
                        // is set. patterns itself keeps every entry.
                        List<PatternType> patternsBinary = patterns.stream().filter(p -> p.isWatchCallput()
                                || p.isWatchHigherLower() || p.isWatchTouch() || p.isWatchNotouch() || p.isWatch60())
                                .collect(Collectors.toList());
                        List<BinaryPatternType> binaryPatterns = SettingsParserDefault.getBinaryPatterns(patternsBinary);

                        // Clears rows left by an earlier partial download; patterns go last
                        // because settingExist checks that table.
                        db.deleteSettings();
                        db.insertSymbols(symbols, false);
                        db.insertTimeFrames(SettingsParserDefault.getTimeFrames(settings), false);
                        db.insertBinaryTypes(SettingsParserDefault.getBinaryTypes(), false);
                        db.insertBinaryPatterns(binaryPatterns, false);
                        db.insertPatterns(patterns, false);
                        // "-1" makes getInterests see a difference, so the user's interests are
                        // applied to the fresh rows.
                        db.updateOrSaveData("lastSettingUpdate", "-1");
                        listener.onSettings(true);
                    }

                    @Override
                    public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                        listener.onSettings(false);
                    }
                }).run();
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                listener.onSettings(false);
            }
        }).start();
    }

    /**
     * Fetches the user's settings. When their lastUpdate differs from data lastSettingUpdate, the
     * show/notify flags (file and memory database) and the advanced values are replaced and
     * changed is true. msg carries the failure reason.
     */
    public void getInterests(onInterestsListener listener) {
        new Connection(request(LocationManager.membersAPI + USER_SETTINGS), new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                UserSetting setting;
                try {
                    // A reply that does not map onto UserSetting reports the parser's message as
                    // msg.
                    setting = new ObjectMapper().readValue(content, UserSetting.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    listener.onInterests(false, false, e.getMessage());
                    return;
                }
                // Compared as text with the stored value. A never-stored value (null) counts as
                // changed.
                String lastUpdate = String.valueOf(setting.getLastUpdate());
                boolean changed = !lastUpdate.equals(db.getData("lastSettingUpdate"));
                if (changed) {
                    db.updateInterests(setting);
                    saveAdvancedSettings(setting.getMaxPip(), setting.getMinPip(), setting.getMinQuality(),
                            setting.getCandleSizes(), setting.getSessions(), setting.getEcImportance(), setting.getEcReminder());
                    // Written last, so a failure in the updates above leaves the old value, and
                    // the next call applies the settings again.
                    db.updateOrSaveData("lastSettingUpdate", lastUpdate);
                }
                listener.onInterests(true, changed, null);
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                listener.onInterests(false, false, responseMessage);
            }
        }).start();
    }

    /**
     * Fetches the economic calendar countries with the user's flags and stores them in the memory
     * database first, then in the file (the memory database copies the file when it is created).
     * Calls back on the FX thread, with null on failure.
     */
    public void getECCountries(onECCountriesListener listener) {
        new Connection(request(LocationManager.membersAPI + EC_COUNTRIES), new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                List<CountryType> countries = ECCountryParser.getCountries(content);
                db.insertECCountries(countries, true);
                db.insertECCountries(countries, false);
                // The list passed on is the same one just stored.
                Platform.runLater(() -> listener.onECCountries(countries));
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                Platform.runLater(() -> listener.onECCountries(null));
            }
        }).start();
    }

    /**
     * Run at start: stores the user's advanced values (maxPip, minPip, minQuality, candleSize,
     * session, ecImp, ecRem) and calendar countries, then the signal tabs (getPatternTypes).
     * listener may be null.
     */
    public void getMySettings(onMySettingsListener listener) {
        new Connection(request(LocationManager.membersAPI + USER_SETTINGS), new Connection.onDownloadCompletedListener() {
            @Override
            public void onDownloadComplete(String content) {
                UserSettingSimple setting;
                try {
                    setting = new ObjectMapper().readValue(content, UserSettingSimple.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onMySettings(false);
                    }
                    return;
                }
                // Unlike getInterests, these are saved on every call, whatever lastUpdate says.
                saveAdvancedSettings(setting.getMaxPip(), setting.getMinPip(), setting.getMinQuality(),
                        setting.getCandleSizes(), setting.getSessions(), setting.getEcImportance(), setting.getEcReminder());
                db.updateECCountries(setting);
                // The tabs request starts from this worker thread. The listener gets its success,
                // so true needs both requests to succeed. changed is dropped.
                getPatternTypes((success, changed) -> {
                    if (listener != null) {
                        listener.onMySettings(success);
                    }
                });
            }

            @Override
            public void onDownloadFailed(int responseCode, String responseMessage, String content) {
                if (listener != null) {
                    listener.onMySettings(false);
                }
            }
        }).start();
    }

    /**
     * Main.user must be set. The token is read here, when the request is built, not when it is
     * sent.
     */
    private RequestPackage request(String uri) {
        RequestPackage rp = new RequestPackage();
        rp.setUri(uri);
        rp.setMethod("POST");
        rp.setHeader("Authorization", "Bearer " + Main.user.getToken());
        return rp;
    }

    /**
     * Writes the advanced filter values as the settings page reads them, e.g. candleSize "S,M,L",
     * session "TOKYO,LONDON", ecImp "3,2,1", ecRem "1,2" (maxPip 999999999 means no maximum).
     */
    private void saveAdvancedSettings(int maxPip, int minPip, int minQuality, CandleSize[] candleSizes, Market[] sessions,
                                      int[] ecImportance, int[] ecReminder) {
        db.updateOrSaveData("maxPip", String.valueOf(maxPip));
        db.updateOrSaveData("minPip", String.valueOf(minPip));
        db.updateOrSaveData("minQuality", String.valueOf(minQuality));
        db.updateOrSaveData("candleSize", StringUtils.join(candleSizes, ","));
        db.updateOrSaveData("session", StringUtils.join(sessions, ","));
        // int arrays take the char-separator overload, e.g. {3,2,1} gives "3,2,1".
        db.updateOrSaveData("ecImp", StringUtils.join(ecImportance, ','));
        db.updateOrSaveData("ecRem", StringUtils.join(ecReminder, ','));
    }

    /**
     * value must not be null. A key never stored counts as changed and is saved.
     */
    private boolean saveIfChanged(String key, String value) {
        if (value.equals(db.getData(key))) {
            return false;
        }
        db.updateOrSaveData(key, value);
        return true;
    }

    /**
     * Keeps the selected symbols that are still shown and adds the newly shown ones; when none is
     * left, every shown symbol is selected.
     */
    private void updateSelectedSymbols(String key, List<String> symbols, List<String> oldSymbols) {
        // Stored order first, then new symbols in server order, with no duplicates.
        Set<String> selected = new LinkedHashSet<>();
        String stored = db.getData(key);
        if (stored != null) {
            for (String symbol : stored.split(",")) {
                // Selected symbols the server no longer shows are dropped.
                if (symbols.contains(symbol)) {
                    selected.add(symbol);
                }
            }
        }
        for (String symbol : symbols) {
            // Only symbols missing from the old filter are added, so a symbol the user deselected
            // stays deselected. E.g. old filter A,B,C, stored selection A, new list A,C,D: the
            // selection becomes A,D.
            if (!oldSymbols.contains(symbol)) {
                selected.add(symbol);
            }
        }
        // E.g. every selected symbol was removed: all shown symbols become selected. An empty
        // symbol list leaves the selection empty.
        if (selected.isEmpty()) {
            selected.addAll(symbols);
        }
        db.updateOrSaveData(key, StringUtil.concatList(selected));
    }

    private List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
        return list;
    }

    public interface onStatusInterestsListener {
        void onStatusInterests(boolean success, Map<String, List<String>> sigIds);
    }

    public interface onPatternTypesListener {
        void onPatternTypes(boolean success, boolean changed);
    }

    public interface onSettingsListener {
        void onSettings(boolean success);
    }

    public interface onInterestsListener {
        void onInterests(boolean success, boolean changed, String msg);
    }

    public interface onECCountriesListener {
        void onECCountries(List<CountryType> countries);
    }

    public interface onMySettingsListener {
        void onMySettings(boolean success);
    }
}
