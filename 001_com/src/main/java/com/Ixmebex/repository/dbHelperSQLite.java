/*
 * Stores the application's local state in a SQLite file named data.db under
 * FileConstant.Main_Directory, and keeps a copy of the user's show/notify settings in an in-memory
 * SQLite database that is built only when first needed. The constructor runs once, when the eager
 * singleton is created: it opens the file connection, builds the schema and default key/value
 * entries on first run, and otherwise raises the stored schema version when needed. Settings
 * readers called with fromMemory=true fill the memory copy from the file on first use;
 * clearMemoryDatabase drops that copy so the next such read rebuilds it. The other method groups
 * store signals, economic-calendar events, broker and binary reviews, education items and a
 * key/value data table. Each SQL error is caught and printed, so callers get empty lists, null, 0
 * or false instead of an exception.
 */
package com.Ixmebex.repository;

import com.Ixmebex.constant.FileConstant;
import com.Ixmebex.controller.page.SettingController;
import com.Ixmebex.enumIxmebex.SignalStatus;
import com.Ixmebex.fileUtil.FileUtil;
import com.Ixmebex.model.BinaryPatternType;
import com.Ixmebex.model.BinaryTypeType;
import com.Ixmebex.model.CandleSize;
import com.Ixmebex.model.Market;
import com.Ixmebex.model.PatternType;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.SymbolType;
import com.Ixmebex.model.TimeFrameType;
import com.Ixmebex.model.UserSetting;
import com.Ixmebex.model.UserSettingSimple;
import com.Ixmebex.model.WatchType;
import com.Ixmebex.model.economicCalendar.ActualType;
import com.Ixmebex.model.economicCalendar.CountryType;
import com.Ixmebex.model.economicCalendar.EventType;
import com.Ixmebex.model.economicCalendar.Row;
import com.Ixmebex.model.template.BinaryOptionReview;
import com.Ixmebex.model.template.BrokerReview;
import com.Ixmebex.model.template.Education;
import com.Ixmebex.model.template.Language;
import com.Ixmebex.model.template.Review;
import com.Ixmebex.model.template.Video;
import com.Ixmebex.model.view.PatternGroupType;
import com.Ixmebex.util.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * Synchronized methods lock this one shared instance, while most readers are unsynchronized and
 * use the same two Connection objects, so a read can run at the same time as a locked write.
 */
public class dbHelperSQLite {

    /**
     * Built during class initialisation, so the database file is opened and, on first run, created
     * as soon as getInstance is first called.
     */
    private static dbHelperSQLite singleton = new dbHelperSQLite();
    /**
     * Schema version that this code writes into dbInf; at startup it is compared with the stored
     * value, and a larger number here makes the constructor call updateDB.
     */
    private int databaseVersion = 1;
    // Expiry offsets (ms) for finalized signals, indexed by timeframe id - 1
    private long[] expTimes = new long[]{604800000L, 604800000L,
        1209600000L, 1209600000L, 1814400000L, 1814400000L,
        2419200000L, 2419200000L, 2419200000L};
    private long[] tfDurations = new long[]{0L, 60000L,
        300000L, 900000L, 1800000L,
        3600000L, 14400000L, 86400000L,
        604800000L,
        2592000000L};
    /**
     * File-backed connection used by every call except settings calls made with inMemory or
     * fromMemory set to true; the batch insert methods switch its autoCommit off and back on
     * around their batches.
     */
    private Connection connection = null;
    /**
     * Null until loadSettingsToMemory opens the ":memory:" database; the readers use null to mean
     * "memory copy not built yet", and clearMemoryDatabase sets it back to null.
     */
    private Connection memConnection = null;
    private Logger logger;

    /**
     * No locking is needed here because the JVM initialises the static field exactly once, before
     * any caller can see the class.
     */
    public static dbHelperSQLite getInstance() {
        return singleton;
    }

    /**
     * Startup order matters: the connection must exist before dbExist, createDB and getDBVersion
     * run, and saveDefaults follows createDB because it writes into the data table that createDB
     * makes.
     */
    private dbHelperSQLite() {
        logger = Logger.getLogger(SettingController.class);
        // create a database connection
        final String path = FileConstant.Main_Directory + File.separator + "data.db";
        String url = "jdbc:sqlite:" + path;
        try {
            connection = DriverManager.getConnection(url);
            // A database counts as existing only if its dbInf table exists, and createDB makes
            // that table first.
            if (!dbExist()) {
                createDB();
                saveDefaults();
            } else {
                // getDBVersion returns 0 when the dbInf row is missing or unreadable, so in that
                // case a positive databaseVersion always triggers updateDB; when the stored
                // version is 1 and databaseVersion is 1, nothing runs.
                if (databaseVersion > getDBVersion()) {
                    updateDB(getDBVersion(), databaseVersion);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            // Besides the stack trace, the exception text is passed to FileUtil for a file created
            // under the name "error", which leaves a record of a failed startup outside the
            // console.
            FileUtil.writeToFile(FileUtil.createFile("error"), e.toString(), true);
        }
    }

    /**
     * An in-memory SQLite database exists only while its connection stays open, so this connection
     * is the only handle to the settings copy; it gets the same settings DDL as the file,
     * including the ec events table, which loadSettingsToMemory does not fill.
     */
    private void createSettingsInMemoryDB() {
        try {
            memConnection = DriverManager.getConnection("jdbc:sqlite::memory:");
            createSettingsTables(true);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The memory database is opened first so that memConnection is non-null; the reads below then
     * pass fromMemory=false and read the file, and insertECCountry(..., true) sees a non-null
     * memConnection, so neither path loops back into this method.
     */
    private void loadSettingsToMemory() {
        createSettingsInMemoryDB();
        // Rows are copied one statement at a time in the order the file returns them, so the
        // memory copy's seq values are assigned again from 1 rather than copied from the file.
        for (SymbolType symbol : getSymbols(null, false, false)) {
            insertSymbol(symbol, true);
        }
        for (TimeFrameType tf : getTimeFrames(false, false)) {
            insertTimeframe(tf, true);
        }
        for (CountryType country : getECCountries(false, false)) {
            insertECCountry(country, true);
        }
        // Passing null for both group and watch type with onlyShow=false selects every pattern
        // row, so the memory copy holds all patterns and not just one watch category.
        for (PatternType pattern : getPatterns(null, null, false, false)) {
            insertPattern(pattern, true);
        }
        for (BinaryPatternType binaryPattern : getBinaryPatterns(false, false)) {
            insertBinaryPattern(binaryPattern, true);
        }
        for (BinaryTypeType binaryType : getBinaryTypes(false, false)) {
            insertBinaryType(binaryType, true);
        }
    }

    /**
     * Writes only to the file tables, never to the memory copy. Each flag is first cleared on
     * every row (a null key list means no WHERE clause) and then set on the listed keys. If a key
     * is missing from params, get returns null and the second call sets that flag on every row.
     */
    public void saveSettings(Map<String, List<String>> params) {
        updateSymbolShow(null, false, false);
        updateSymbolShow(params.get("symbolIds"), true, false);
        updateSymbolNotify(null, false, false);
        updateSymbolNotify(params.get("symbolIdsNotify"), true, false);
        updateTimeFrameShow(null, false, false);
        updateTimeFrameShow(params.get("timeframeIds"), true, false);
        updateTimeFrameNotify(null, false, false);
        updateTimeFrameNotify(params.get("timeframeIdsNotify"), true, false);
        updatePatternShow(null, false, false);
        updatePatternShow(params.get("patternIds"), true, false);
        updatePatternNotify(null, false, false);
        updatePatternNotify(params.get("patternIdsNotify"), true, false);
        updateBinaryPatternShow(null, false, false);
        updateBinaryPatternShow(params.get("binaryPatternIds"), true, false);
        updateBinaryPatternNotify(null, false, false);
        updateBinaryPatternNotify(params.get("binaryPatternIdsNotify"), true, false);
        updateBinaryTypeShow(null, false, false);
        updateBinaryTypeShow(params.get("binaryTypes"), true, false);
        updateBinaryTypeNotify(null, false, false);
        updateBinaryTypeNotify(params.get("binaryTypesNotify"), true, false);
        updateECCountryShow(null, false, false);
        updateECCountryShow(params.get("ecCountry"), true, false);
        updateECCountryNotify(null, false, false);
        updateECCountryNotify(params.get("ecCountryNotify"), true, false);
    }

    /**
     * Copies the show/notify flags from the memory copy back to the file and returns them as
     * comma-joined strings under the same keys that saveSettings(Map) reads. Each block clears the
     * file flags, reads the memory rows (loading them on first use), and sets the collected keys
     * in the file. Example: if the memory patterns A (show) and B (show, notify) exist, patternIds
     * becomes "A,B" and patternIdsNotify becomes "B".
     */
    public Map<String, String> saveSettings() {
        Map<String, String> res = new HashMap<>();
        List<String> id_symbols = new ArrayList<>();
        List<String> notify_symbols = new ArrayList<>();
        updateSymbolShow(null, false, false);
        updateSymbolNotify(null, false, false);
        // The reads that follow come from the memory copy, so clearing the file flags just before
        // does not change what is collected.
        for (SymbolType symbol : getSymbols(null, false, true)) {
            if (symbol.isShow()) {
                id_symbols.add(symbol.getName());
            }
            if (symbol.isNotify()) {
                notify_symbols.add(symbol.getName());
            }
        }
        updateSymbolShow(id_symbols, true, false);
        updateSymbolNotify(notify_symbols, true, false);
        res.put("symbolIds", StringUtils.join(id_symbols, ","));
        res.put("symbolIdsNotify", StringUtils.join(notify_symbols, ","));

        List<String> id_TmF = new ArrayList<>();
        List<String> notify_TmF = new ArrayList<>();
        updateTimeFrameShow(null, false, false);
        updateTimeFrameNotify(null, false, false);
        for (TimeFrameType tf : getTimeFrames(false, true)) {
            if (tf.isShow()) {
                id_TmF.add(tf.getName());
            }
            if (tf.isNotify()) {
                notify_TmF.add(tf.getName());
            }
        }
        updateTimeFrameShow(id_TmF, true, false);
        updateTimeFrameNotify(notify_TmF, true, false);
        res.put("timeframeIds", StringUtils.join(id_TmF, ","));
        res.put("timeframeIdsNotify", StringUtils.join(notify_TmF, ","));
        List<String> id_ec = new ArrayList<>();
        List<String> notify_ec = new ArrayList<>();
        updateECCountryShow(null, false, false);
        updateECCountryNotify(null, false, false);
        for (CountryType c : getECCountries(false, true)) {
            if (c.isShow()) {
                id_ec.add(c.getId());
            }
            if (c.isNotify()) {
                notify_ec.add(c.getId());
            }
        }
        updateECCountryShow(id_ec, true, false);
        updateECCountryNotify(notify_ec, true, false);
        res.put("ecCountry", StringUtils.join(id_ec, ","));
        res.put("ecCountryNotify", StringUtils.join(notify_ec, ","));
        List<String> id_Pattern = new ArrayList<>();
        List<String> notify_Pattern = new ArrayList<>();
        List<String> id_BinPattern = new ArrayList<>();
        List<String> notify_BinPattern = new ArrayList<>();
        List<String> id_BinType = new ArrayList<>();
        List<String> notify_BinType = new ArrayList<>();
        updatePatternShow(null, false, false);
        updatePatternNotify(null, false, false);
        // Only patterns flagged for technical or trading watching are read here, so a pattern with
        // only binary watch flags keeps the file show/notify values cleared above.
        for (PatternType pattern : getPatterns(null, WatchType.AllSignals, false, true)) {
            if (pattern.isShow()) {
                id_Pattern.add(pattern.getId());
            }
            if (pattern.isNotify()) {
                notify_Pattern.add(pattern.getId());
            }
        }
        updatePatternShow(id_Pattern, true, false);
        updatePatternNotify(notify_Pattern, true, false);
        res.put("patternIds", StringUtils.join(id_Pattern, ","));
        res.put("patternIdsNotify", StringUtils.join(notify_Pattern, ","));
        updateBinaryPatternShow(null, false, false);
        updateBinaryPatternNotify(null, false, false);
        for (BinaryPatternType binaryPattern : getBinaryPatterns(false, true)) {
            if (binaryPattern.isShow()) {
                id_BinPattern.add(binaryPattern.getId());
            }
            if (binaryPattern.isNotify()) {
                notify_BinPattern.add(binaryPattern.getId());
            }
        }
        updateBinaryPatternShow(id_BinPattern, true, false);
        updateBinaryPatternNotify(notify_BinPattern, true, false);
        res.put("binaryPatternIds", StringUtils.join(id_BinPattern, ","));
        res.put("binaryPatternIdsNotify", StringUtils.join(notify_BinPattern, ","));
        updateBinaryTypeShow(null, false, false);
        updateBinaryTypeNotify(null, false, false);
        for (BinaryTypeType binaryType : getBinaryTypes(false, true)) {
            if (binaryType.isShow()) {
                id_BinType.add(binaryType.getId());
            }
            if (binaryType.isNotify()) {
                notify_BinType.add(binaryType.getId());
            }
        }
        updateBinaryTypeShow(id_BinType, true, false);
        updateBinaryTypeNotify(notify_BinType, true, false);
        res.put("binaryTypes", StringUtils.join(id_BinType, ","));
        res.put("binaryTypesNotify", StringUtils.join(notify_BinType, ","));
        return res;
    }

    /**
     * Closing an in-memory SQLite connection discards its data; the finally block sets the field
     * to null even if close throws, so the next fromMemory read always rebuilds the copy from the
     * file.
     */
    public void clearMemoryDatabase() {
        if (memConnection != null) {

            try {
                memConnection.close();
            } catch (SQLException e) {
                e.printStackTrace();
            } finally {
                memConnection = null;
            }
        }
    }

    private boolean dbExist() {
        // sqlite_master lists the schema objects; the query returns a row only when a table named
        // dbInf exists, and the table name is a fixed constant.
        String sql = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + DBINF_TABLE + "'";
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            boolean cursorResult = rs.next();
            rs.close();
            return cursorResult;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * True when the patterns table in the file has at least one row; an error also gives false, so
     * false does not tell an empty table apart from a failed query.
     */
    public boolean settingExist() {
        String sql = "SELECT id FROM " + PATTERNSTABLE + " LIMIT 1";
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            boolean result = rs.next();
            rs.close();
            return result;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Empties five settings tables in the file only; the countries table is not included
     * (deleteECCountries clears it), and the memory copy keeps its rows until clearMemoryDatabase
     * is called.
     */
    public synchronized void deleteSettings() {
        purgeData(SYMBOLTABLE);
        purgeData(TIMEFRAMETABLE);
        purgeData(PATTERNSTABLE);
        purgeData(BINARYTYPESTABLE);
        purgeData(BINARYPATTERNSTABLE);
    }

    // Database Information
    private final String DBINF_TABLE = "dbInf";
    private final String DBINF_VERSION = "version";
    // Data Information
    private final String DATATABLE = "data";
    private final String DATAKEY = "key";
    private final String DATAVAL = "val";
    // Economic Calender Information
    private final String ECTABLE = "ec";
    private final String ECID = "id";
    private final String ECCOUNTRYID = "CountryId";
    private final String ECCOUNTRY = "Country";
    private final String ECFLAG = "Flag";
    private final String ECCURRENCY = "Currency";
    private final String ECIMP = "Imp";
    private final String ECEVENT = "Event";
    private final String ECACTUAL = "Actual";
    private final String ECFORECAST = "Forecast";
    private final String ECPREVIOUS = "Previous";
    private final String ECACTUALTYPE = "ActualType";
    private final String ECREVISED = "Revised";
    private final String ECDATE = "Date";
    private final String ECEVENTTYPE = "EventType";
    private final String ECEVENTLNG = "EventLng";
    // Economic Calender Countries Information
    private static final String ECCOUNTRYTABLE = "countries";
    private static final String ECCOUNTRYNAME = "name";
    private static final String ECCOUNTRYSHOW = "show";
    private static final String ECCOUNTRYNOTIFY = "notify";
    private static final String ECCOUNTRYORDER = "seq";
    // User Information
    private final String USERINF = "userinf";
    private final String USER_ID = "id";
    private final String USER_ISGUEST = "isguest";
    private final String USER_USERNAME = "username";
    private final String USER_PASSWORD = "password";
    private final String USER_TOKEN = "token";
    private final String USER_FIRSTNAME = "firstname";
    private final String USER_LASTNAME = "lastname";
    private final String USER_NATIONALITY = "nationality";
    private final String USER_RESIDENCE = "residence";
    private final String USER_LEVEL = "usrLvl";
    private final String USER_MOBILE = "mobile";
    private final String USER_TELEPHONE = "phone";
    private final String USER_EMAIL = "email";
    private final String USER_REFERRAL = "referral";
    private final String USER_CITY = "city";
    private final String USER_SKYPE = "skype";
    private final String USER_VIBER = "viber";
    private final String USER_ICQ = "icq";
    private final String USER_YAHOOID = "yahooid";
    private final String USER_LINKEDIN = "linkedin";
    private final String USER_LINE = "line";
    private final String USER_WHATSAPP = "whatsapp";
    private final String USER_SOCIAL_PROVIDER = "social";
    private final String USER_SOCIAL_ID = "socialId";
    private final String USER_SOCIAL_TOKEN = "socialToken";
    private final String USER_SOCIAL_PROFILE_URL = "socialProfile";
    private final String USER_SOCIAL_PIC_URL = "socialPic";
    private final String USER_REGID = "registrationID";
    private final String USER_BROKER = "brokerName";
    private final String USER_HAS_EMAIL = "hasMail";
    // Symbol Information
    private static final String SYMBOLTABLE = "symbols";
    private static final String SYMBOLID = "id";
    private static final String SYMBOLNAME = "name";
    private static final String SYMBOLSHOW = "show";
    private static final String SYMBOLNOTIFY = "notify";
    private static final String SYMBOLCAT = "cat";
    private static final String SYMBOLORDER = "seq";
    // TimeFrame Information
    private static final String TIMEFRAMETABLE = "timeframes";
    private static final String TMID = "id";
    private static final String TMNAME = "name";
    private static final String TMSHOW = "show";
    private static final String TMNOTIFY = "notify";
    private static final String TMORDER = "seq";
    // Pattern Information
    private static final String PATTERNSTABLE = "patterns";
    private static final String PATTERNID = "id";
    private static final String PATTERNNAME = "name";
    private static final String PATTERNSHOW = "show";
    private static final String PATTERNNOTIFY = "notify";
    private static final String PATTERNCAT = "category";
    private static final String PATTERNGROUP = "patterngroup";
    private static final String PATTERNGROUPNAME = "patterngroupname";
    private static final String PATTERNORDER = "seq";
    private static final String PATTERNWATCHTECHNICAL = "WatchTechnical";
    private static final String PATTERNWATCHTRADING = "WatchTrading";
    private static final String PATTERNWATCHCALLPUT = "WatchCallput";
    private static final String PATTERNWATCHHIGHERLOWER = "WatchHigherLower";
    private static final String PATTERNWATCHTOUCH = "WatchTouch";
    private static final String PATTERNWATCHNOTOUCH = "WatchNotouch";
    private static final String PATTERNWATCH60 = "Watch60";
    // BinaryPattern Information
    private static final String BINARYPATTERNSTABLE = "binarypatterns";
    private static final String BINARYPATTERNID = "id";
    private static final String BINARYPATTERNNAME = "name";
    private static final String BINARYPATTERNSHOW = "show";
    private static final String BINARYPATTERNNOTIFY = "notify";
    private static final String BINARYPATTERNORDER = "seq";
    // BinaryType Information
    private static final String BINARYTYPESTABLE = "binarytypes";
    private static final String BINARYTYPEID = "id";
    private static final String BINARYTYPENAME = "name";
    private static final String BINARYTYPESHOW = "show";
    private static final String BINARYTYPENOTIFY = "notify";
    private static final String BINARYTYPEACC = "accids";
    private static final String BINARYTYPEORDER = "seq";
    // Reviews
    public static final String REVID = "id";
    public static final String REVLNG = "lng";
    public static final String REVWEBSITE = "website";
    public static final String REVMINDEP = "minDeposit";
    public static final String REVREG = "regulated";
    public static final String REVREGBY = "regulatedBy";
    public static final String REVLOGO = "logoUrl";
    public static final String REVVISIT = "visitUrl";
    public static final String REVREBATE = "rebate";
    public static final String REVRATE = "ixmebexRate";
    public static final String REVMOVING = "moving";
    public static final String REVSTAT = "companyStatus";
    public static final String REVFOUNDATION = "foundationTime";
    public static final String REVFOCUS = "focusKeyWord";
    public static final String REVCASHBACK = "cashBack";
    public static final String REVDESC = "description";
    public static final String REVCOMPINF = "companyInfo";
    public static final String REVCOMPIMG = "companyImages";
    public static final String REVPLATFORM = "platform";
    public static final String REVPLATFORMIMG = "platformsImages";
    public static final String REVACC = "accounts";
    public static final String REVACCIMG = "accountsImages";
    public static final String REVLANGS = "languages";
    public static final String REVLANGSIMG = "languagesImages";
    public static final String REVWITHDRAW = "withdraw";
    public static final String REVWITHDRAWIMG = "withdrawImages";
    public static final String REVCONTACT = "contact";
    public static final String REVCONTACTIMG = "contactImages";
    public static final String REVADV = "advantage";
    public static final String REVADVIMG = "advantageImages";
    public static final String REVDETAIL = "detailsTax";
    public static final String REVVIDEO = "video_url";
    public static final String REVVIDEOSUB = "video_urlSub";
    public static final String REVVIDEOHLS = "video_hlsUrl";
    public static final String REVVIDEODURATION = "video_duration";
    public static final String REVVIDEOTHUMB = "video_thumbnail";
    public static final String REVVIDEOPOSTER = "video_poster";

    public static final String BROKERSTABLE = "brokers";
    public static final String REVBRSCALP = "scalping";
    public static final String REVBRMAXLEV = "maxLeverage";
    public static final String BINARIESTABLE = "binaries";
    public static final String REVBOWEBMONY = "webMoney";
    public static final String REVBOONETOUCH = "oneTouch";
    public static final String REVBOHL = "higherLower";
    public static final String REVBOMINTRADE = "minTrade";
    public static final String REVBOMAXRET = "maxReturned";
    public static final String REVBOASSETS = "assets";
    // Education
    private static final String EDUTABLE = "educations";
    private static final String EDUID = "id";
    private static final String EDUWPID = "wpid";
    private static final String EDUTITLE = "name";
    private static final String EDUCATEGORY = "category";
    private static final String EDUIMAGE = "image";
    private static final String EDUHTML = "html";
    private static final String SESSION = "session";
    private static final String EDUDURATION = "duration";
    private static final String EDUVIDEOURL = "video";
    private static final String THUMBNAILURL = "thumbnail";
    private static final String EDUORDER = "seq";
    // Signal Information
    private final String SIGNALTABLE = "Signal";
    /**
     * GID is not unique by itself; the Signal table's primary key is GID together with category
     * and PatternId.
     */
    private final String GID = "GID";
    private final String SIGTIMEFRAMEID = "timeframeId";
    private final String SIGSYMBOL = "symbol";
    private final String SIGCATEGORY = "category";
    private final String SIGPATTERNID = "PatternId";
    private final String SIGPATTERNNAME = "PatternName";
    private final String INSERTDATETIME = "insert_datetime";
    private final String UPDATEDATETIME = "update_datetime";
    private final String QUALITY = "quality";
    private final String ISBUY = "isBuy";
    private final String WASBULISH = "wasBullish";
    private final String SIGNALSTATUS = "signal_status";
    private final String JSON = "JSON";
    private final String SIGTHUMB = "thumbnail";
    private final String SIGNALTIMEZONE = "timezone";
    private final String ACCESSLEVEL = "accesslevel";
    /**
     * Stored as 0 or 1; getSignalStat passes the stored value to updateSignalStatus as bringUp,
     * and updateSignalStatusInterests rewrites these flags in bulk.
     */
    private final String SIGISSTATUSINTEREST = "is_stat_change_interest";
    /**
     * stime is the column getSignals orders and pages by; inserts fill it with the signal's
     * getDbTime(), and updateSignalStatus replaces it.
     */
    private final String SORTTIME = "stime";
    /**
     * Filled with the signal's pattern time on insert, while stime gets getDbTime().
     */
    private final String DBTIME = "dbtime";
    /**
     * Absolute expiry in epoch milliseconds, computed at insert time; deleteOldSignals compares it
     * with System.currentTimeMillis().
     */
    private final String EXPTIME = "exptime";
    private final String READ = "read";

    /**
     * Runs any DDL or DML text on the chosen connection and always closes the statement. Because
     * it catches Exception and not just SQLException, a null memConnection with memoryDB=true is
     * printed and does not reach the caller.
     */
    private void execInsert(String sql, boolean memoryDB) {
        Statement stmt = null;
        try {
            stmt = (memoryDB) ? memConnection.createStatement() : connection.createStatement();
            stmt.execute(sql);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The table name is joined straight into the SQL, so only the table-name constants of this
     * class are passed in; it always runs on the file connection.
     */
    private synchronized void purgeData(String table) {
        try {
            Statement stmt = connection.createStatement();
            stmt.executeUpdate("DELETE FROM " + table);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the whole file schema in a fixed order: dbInf is created and filled first so that
     * dbExist recognises the database on the next start, and the settings tables are created last
     * by the same builder that the memory copy uses.
     */
    private void createDB() {
        // DatabaseInformation
        String sql = "CREATE TABLE " + DBINF_TABLE + " (" + DBINF_VERSION + " INTEGER)";
        execInsert(sql, false);
        // One dbInf row holds the version; getDBVersion reads the first row, and updateDB rewrites
        // every row.
        sql = "INSERT INTO " + DBINF_TABLE + " (" + DBINF_VERSION + ")  VALUES (" + databaseVersion + ")";
        execInsert(sql, false);
        // User
        sql = "Create TABLE " + USERINF + " (" + USER_ID + " INTEGER," + USER_ISGUEST + " INTEGER," + USER_USERNAME + " TEXT,"
                + USER_FIRSTNAME + " TEXT," + USER_LASTNAME + " TEXT," + USER_NATIONALITY + " INTEGER," + USER_LEVEL + " INTEGER,"
                + USER_RESIDENCE + " INTEGER," + USER_HAS_EMAIL + " INTEGER DEFAULT 1," + USER_MOBILE + " TEXT," + USER_TELEPHONE
                + " TEXT," + USER_EMAIL + " TEXT," + USER_REFERRAL + " TEXT," + USER_CITY + " TEXT," + USER_SKYPE + " TEXT,"
                + USER_VIBER + " TEXT," + USER_ICQ + " TEXT," + USER_YAHOOID + " TEXT," + USER_LINKEDIN + " TEXT," + USER_LINE
                + " TEXT," + USER_WHATSAPP + " TEXT," + USER_TOKEN + " TEXT," + USER_SOCIAL_PROVIDER + " TEXT," + USER_SOCIAL_ID
                + " TEXT," + USER_SOCIAL_TOKEN + " TEXT," + USER_SOCIAL_PROFILE_URL + " TEXT," + USER_SOCIAL_PIC_URL + " TEXT,"
                + USER_REGID + " TEXT," + USER_BROKER + " TEXT," + USER_PASSWORD + " TEXT" + ")";
        execInsert(sql, false);
        // Signal Information
        sql = "Create TABLE " + SIGNALTABLE + " (" + GID + " TEXT," + SIGCATEGORY + " TEXT," + SIGPATTERNID + " TEXT,"
                + SIGTIMEFRAMEID + " INTEGER" + " DEFAULT 0," + SIGSYMBOL + " TEXT," + SIGPATTERNNAME + " TEXT,"
                + INSERTDATETIME + " INTEGER" + "," + UPDATEDATETIME + " INTEGER" + "," + QUALITY + " INTEGER" + ","
                + ISBUY + " INTEGER" + "," + WASBULISH + " INTEGER" + "," + SIGNALSTATUS + " TEXT" + "," + SIGTHUMB + " TEXT" + ","
                + SIGNALTIMEZONE + " INTEGER," + SORTTIME + " INTEGER," + DBTIME + " INTEGER," + EXPTIME + " INTEGER,"
                + READ + " INTEGER," + ACCESSLEVEL + " TEXT," + SIGISSTATUSINTEREST + " INTEGER,"
                + JSON + " TEXT, PRIMARY KEY (" + GID + "," + SIGCATEGORY + "," + SIGPATTERNID + "))";
        // Because of the composite key, the same GID can appear once for each category and
        // pattern; getSignalStat and updateSignalStatus match all three columns, while
        // updateSignalContent, updateRead and getSignal match GID alone and can reach several
        // rows.
        execInsert(sql, false);
        // The data table has no key constraint, so saveData can add a second row for a key;
        // updateOrSaveData and updateIfNotExists check for an existing row first.
        sql = "Create TABLE " + DATATABLE + " (" + DATAKEY + " TEXT," + DATAVAL + " TEXT)";
        execInsert(sql, false);
        // The education insert methods leave wpid and seq unset, so those columns hold NULL for
        // the rows they add.
        sql = "Create TABLE " + EDUTABLE + " (" + EDUORDER + " INTEGER," + EDUID + " INTEGER," + EDUWPID + " TEXT," + EDUTITLE + " TEXT," + EDUCATEGORY + " TEXT,"
                + EDUIMAGE + " TEXT," + EDUHTML + " TEXT," + SESSION + " TEXT," + EDUDURATION + " TEXT,"
                + EDUVIDEOURL + " TEXT," + THUMBNAILURL + " TEXT)";
        execInsert(sql, false);
        // One builder makes both review tables; the table name decides which extra columns are
        // added.
        createBrokerTable(BROKERSTABLE);
        createBrokerTable(BINARIESTABLE);
        createSettingsTables(false);
    }

    /**
     * Keys written with updateOrSaveData are overwritten on every call, which includes each
     * resetDB, while keys written with updateIfNotExists keep any stored value. For example,
     * technicalBadgCount goes back to "0", but a stored lastUpdateCheck stays as it is.
     */
    public void saveDefaults() {
        updateOrSaveData("signalDefault", "true");
        updateOrSaveData("brokerDefault", "true");
        updateOrSaveData("newsDefault", "true");
        updateOrSaveData("signalSoundActive", "true");
        updateOrSaveData("brokerSoundActive", "true");
        updateOrSaveData("newsSoundActive", "true");
        updateOrSaveData("technicalBadgCount", "0");
        updateOrSaveData("tradingBadgCount", "0");
        updateOrSaveData("binaryBadgCount", "0");
        updateOrSaveData("nextECRefresh", "0");
        updateOrSaveData("lastUpdate", "-1");
        updateOrSaveData("lastSettingUpdate", "-1");
        updateOrSaveData("ecLastRefresh", "0");
        // StringUtils.join calls toString on each Market constant, so the stored value is every
        // market joined by commas in enum declaration order.
        updateOrSaveData("session", StringUtils.join(Market.values(), ","));
        // Default candle sizes are stored by constant name, in the order S, M, L.
        updateOrSaveData("candleSize", CandleSize.S.name() + "," + CandleSize.M.name() + "," + CandleSize.L.name());
        updateOrSaveData("selectedCurrencies", "USD,EUR,GBP,JPY,CNY,RUB");
        updateIfNotExists("lastUpdateCheck", "0");
        updateIfNotExists("enterDate", "-1");
        // API URLs
        updateIfNotExists("domain", "tradehub.example");
        updateIfNotExists("ads", "https://ws.tradehub.example/ads/");
        updateIfNotExists("signalApi", "https://apis.tradehub.example/api/");
        updateIfNotExists("oauth", "https://ws.tradehub.example/oauth/");
        updateIfNotExists("membersAPI", "https://ws.tradehub.example/api/");
        updateIfNotExists("economicCalendar", "https://ws.tradehub.example/ec/");
        updateIfNotExists("currencyConvertor", "https://ws.tradehub.example/api/v2/cc/");
        updateIfNotExists("countryCode", "uk");
    }

    /**
     * Restores the default keys, removes the listed user and filter keys, clears every show/notify
     * flag and every signal interest flag in the file, and then empties the Signal table. The
     * memory copy is left untouched, so a caller that reads from memory next still sees the old
     * flags until the copy is rebuilt.
     */
    public void resetDB() {
        saveDefaults();
        deleteData("user");
        deleteData("symbolFilter");
        deleteData("symbolFilterSelectedTechnical");
        deleteData("symbolFilterSelectedTrading");
        deleteData("symbolFilterSelectedBinary");
        deleteData("TradingSignal");
        deleteData("TechnicalAnalysis");
        deleteData("BinaryOptions");
        deleteData("lastSignal");
        deleteData("ecImp");
        deleteData("ecRem");
        deleteData("maxPip");
        deleteData("minPip");
        deleteData("minQuality");
        resetInterests(false);
        deleteSignals();
    }

    /**
     * Each settings table gets seq INTEGER PRIMARY KEY AUTOINCREMENT to record insertion order;
     * the id and name columns have no uniqueness constraint, so inserting the same id twice gives
     * two rows, and flag updates then change both.
     */
    private void createSettingsTables(boolean inMemory) {
        // Symbol
        String sql = "Create TABLE " + SYMBOLTABLE + " (" + SYMBOLORDER + " INTEGER PRIMARY KEY AUTOINCREMENT," + SYMBOLID + " TEXT," + SYMBOLNAME + " TEXT"
                + "," + SYMBOLSHOW + " INTEGER" + "," + SYMBOLNOTIFY + " INTEGER" + "," + SYMBOLCAT + " TEXT" + ")";
        execInsert(sql, inMemory);
        // TimeFrame
        sql = "Create TABLE " + TIMEFRAMETABLE + " (" + TMORDER + " INTEGER PRIMARY KEY AUTOINCREMENT," + TMID + " INTEGER,"
                + TMNAME + " TEXT," + TMSHOW + " INTEGER" + "," + TMNOTIFY + " INTEGER" + ")";
        execInsert(sql, inMemory);
        // Economic Calender Country Information
        sql = "Create TABLE " + ECCOUNTRYTABLE + " (" + ECCOUNTRYORDER + " INTEGER PRIMARY KEY AUTOINCREMENT," + ECCOUNTRYID
                + " TEXT," + ECCOUNTRYNAME + " TEXT," + ECCOUNTRYSHOW + " INTEGER" + "," + ECCOUNTRYNOTIFY + " INTEGER" + ")";
        execInsert(sql, inMemory);
        // Economic Calender Event Information
        sql = "Create TABLE " + ECTABLE + " (" + ECID + " INTEGER PRIMARY KEY AUTOINCREMENT," + ECCURRENCY + " TEXT" + "," + ECIMP + " INTEGER" + ","
                + ECEVENT + " TEXT" + "," + ECACTUAL + " TEXT" + "," + ECFORECAST + " TEXT" + ","
                + ECPREVIOUS + " TEXT" + "," + ECACTUALTYPE + " TEXT" + "," + ECREVISED + " TEXT" + ","
                + ECDATE + " INTEGER" + "," + ECEVENTTYPE + " TEXT" + ","
                + ECEVENTLNG + " INTEGER" + "," + ECFLAG + " TEXT"
                + "," + ECCOUNTRYID + " INTEGER" + "," + ECCOUNTRY + " INTEGER" + ")";
        // The ec table declares CountryId and Country as INTEGER while insertECEvents binds
        // strings; under SQLite type affinity, text that looks numeric is stored as an integer and
        // any other text is kept as text.
        execInsert(sql, inMemory);
        // Pattern
        sql = "Create TABLE " + PATTERNSTABLE + " (" + PATTERNORDER + " INTEGER PRIMARY KEY AUTOINCREMENT," + PATTERNID + " TEXT,"
                + PATTERNNAME + " TEXT," + PATTERNSHOW + " INTEGER" + "," + PATTERNNOTIFY + " INTEGER" + "," + PATTERNCAT + " TEXT"
                + "," + PATTERNGROUPNAME + " TEXT" + "," + PATTERNGROUP + " TEXT" + "," + PATTERNWATCHTECHNICAL + " INTEGER" + "," + PATTERNWATCHTRADING
                + " INTEGER" + "," + PATTERNWATCHCALLPUT + " INTEGER" + "," + PATTERNWATCHHIGHERLOWER + " INTEGER" + "," + PATTERNWATCHTOUCH
                + " INTEGER" + "," + PATTERNWATCHNOTOUCH + " INTEGER" + "," + PATTERNWATCH60 + " INTEGER" + ")";
        execInsert(sql, inMemory);
        // BinaryType
        sql = "Create TABLE " + BINARYTYPESTABLE + " (" + BINARYTYPEORDER + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BINARYTYPEID + " TEXT," + BINARYTYPENAME + " TEXT" + "," + BINARYTYPESHOW
                + " INTEGER" + "," + BINARYTYPENOTIFY + " INTEGER" + "," + BINARYTYPEACC + " TEXT" + ")";
        execInsert(sql, inMemory);
        // BinaryPattern
        sql = "Create TABLE " + BINARYPATTERNSTABLE + " (" + BINARYPATTERNORDER + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BINARYPATTERNID + " TEXT," + BINARYPATTERNNAME + " TEXT" + ","
                + BINARYPATTERNSHOW + " INTEGER" + "," + BINARYPATTERNNOTIFY + " INTEGER" + ")";
        execInsert(sql, inMemory);
    }

    /**
     * Any name other than BROKERSTABLE gets the six binary-option columns. The id column is
     * INTEGER PRIMARY KEY, so inserting a review whose id already exists fails instead of adding a
     * duplicate.
     */
    private void createBrokerTable(String tableName) {
        String sql = "Create TABLE " + tableName
                + " ("
                + ((tableName.equals(BROKERSTABLE)) ? REVBRSCALP + " INTEGER," + REVBRMAXLEV + " INTEGER,"
                : REVBOWEBMONY + " INTEGER," + REVBOONETOUCH + " INTEGER," + REVBOHL + " INTEGER," + REVBOMINTRADE
                + " INTEGER," + REVBOMAXRET + " INTEGER," + REVBOASSETS + " INTEGER,")
                + REVID + " INTEGER PRIMARY KEY,"
                + REVLNG + " TEXT," + REVWEBSITE + " TEXT," + REVMINDEP + " INTEGER,"
                + REVREG + " INTEGER," + REVREGBY + " TEXT,"
                + REVLOGO + " TEXT," + REVVISIT + " TEXT," + REVREBATE + " TEXT," + REVRATE + " INTEGER,"
                + REVMOVING + " TEXT," + REVSTAT + " INTEGER,"
                + REVFOUNDATION + " TEXT," + REVFOCUS + " TEXT," + REVCASHBACK + " TEXT," + REVDESC + " TEXT,"
                + REVCOMPINF + " TEXT," + REVCOMPIMG + " TEXT,"
                + REVPLATFORM + " TEXT," + REVPLATFORMIMG + " TEXT,"
                + REVACC + " TEXT," + REVACCIMG + " TEXT,"
                + REVLANGS + " TEXT," + REVLANGSIMG + " TEXT,"
                + REVWITHDRAW + " TEXT," + REVWITHDRAWIMG + " TEXT,"
                + REVCONTACT + " TEXT," + REVCONTACTIMG + " TEXT,"
                + REVADV + " TEXT," + REVADVIMG + " TEXT,"
                + REVDETAIL + " TEXT,"
                + REVVIDEO + " TEXT," + REVVIDEOSUB + " TEXT,"
                + REVVIDEOHLS + " TEXT," + REVVIDEODURATION + " TEXT,"
                + REVVIDEOTHUMB + " TEXT," + REVVIDEOPOSTER + " TEXT)";
        execInsert(sql, false);
    }

    /**
     * Only the stored version number changes; the table definitions are left as they are.
     */
    private void updateDB(int oldVersion, int newVersion) {
        String sql = "UPDATE " + DBINF_TABLE + " SET " + DBINF_VERSION + "=" + databaseVersion;
        execInsert(sql, false);
    }

    /**
     * Returns 0 when dbInf has no row or the query fails; the constructor relies on this to treat
     * an unreadable version as older than databaseVersion.
     */
    private int getDBVersion() {
        int version = 0;
        try {
            Statement stmt = connection.createStatement();
            String sql = "SELECT " + DBINF_VERSION + " FROM " + DBINF_TABLE;
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                version = rs.getInt(1);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return version;
    }

    /**
     * Builds a comma-separated list of JDBC markers: count 3 gives "?,?,?", and count 0 gives an
     * empty string.
     */
    private String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append((i == 0) ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * Joining and then splitting on commas also splits any value that itself contains a comma, so
     * ["a,b"] becomes ["a","b"]. For a null or empty input, String.split returns a one-element
     * array, so the placeholder list built from the result is never empty.
     */
    private String[] csValues(Iterable<String> values) {
        String joined = StringUtils.join(values, ",");
        return ((joined == null) ? "" : joined).split(",");
    }

    /**
     * Binds the values as strings to consecutive parameters starting at start; the caller must
     * pass the index right after its earlier parameters.
     */
    private void bindValues(PreparedStatement ps, int start, String[] values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            ps.setString(start + i, values[i]);
        }
    }

    /**
     * Shared body of every updateXShow/updateXNotify wrapper. A null key list updates the whole
     * table; otherwise the keys become a bound IN list. Example: table symbols, column show, value
     * true, keys ["EURUSD","USDJPY"] gives "UPDATE symbols SET show=1 WHERE id IN (?,?)". Only
     * SQLException is caught, so inMemory=true requires memConnection to be non-null;
     * updateInterests and updateECCountries check this before making memory calls.
     */
    private synchronized void updateFlag(String table, String column, boolean value, String keyColumn, List<String> keys, boolean inMemory) {
        try {
            Connection conn = (inMemory) ? memConnection : connection;
            String[] values = (keys == null) ? null : csValues(keys);
            String sql = "UPDATE " + table + " SET " + column + ((value) ? "=1" : "=0")
                    + ((values == null) ? "" : " WHERE " + keyColumn + " IN (" + placeholders(values.length) + ")");
            PreparedStatement ps = conn.prepareStatement(sql);
            if (values != null) {
                bindValues(ps, 1, values);
            }
            ps.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a partial Signal that carries only the stored status and interest flag, or null when
     * no row matches the GID, pattern and category (or on an SQL error). SignalStatus.valueOf
     * needs the stored text to equal a constant name and throws otherwise.
     */
    private Signal getSignalStat(Signal signal) {
        try {
            String sql = String.format("SELECT %s,%s FROM %s WHERE %s=? and %s=? and %s=?", SIGNALSTATUS, SIGISSTATUSINTEREST, SIGNALTABLE,
                    GID, SIGPATTERNID, SIGCATEGORY);
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, signal.getId());
            ps.setString(2, signal.getPatternID());
            ps.setString(3, signal.getCategory());
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                Signal sig = new Signal();
                sig.setStatus(SignalStatus.valueOf(rs.getString(SIGNALSTATUS)));
                sig.setStatChangeInterest(rs.getInt(SIGISSTATUSINTEREST) == 1);
                return sig;
            }
            return null;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * An empty list returns before anything changes. With autoCommit off, the batch and any status
     * updates made for rows that already exist share one transaction. A signal whose key already
     * exists is never inserted again: only a changed status is written, with bringUp taken from
     * the stored interest flag.
     */
    public synchronized void insertSignals(List<Signal> signals) {
        if (signals.size() == 0) {
            return;
        }
        String sql;
        long now = System.currentTimeMillis();
        try {
            sql = String.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES "
                    + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", SIGNALTABLE, GID, SIGTIMEFRAMEID, SIGSYMBOL, SIGCATEGORY, SIGPATTERNID,
                    SIGPATTERNNAME, INSERTDATETIME, UPDATEDATETIME, QUALITY, ISBUY, WASBULISH, SIGNALSTATUS, JSON, EXPTIME, DBTIME, SORTTIME,
                    READ, SIGISSTATUSINTEREST, ACCESSLEVEL, SIGTHUMB);
            connection.setAutoCommit(false);
            PreparedStatement ps = connection.prepareStatement(sql);
            for (Signal signal : signals) {
                // Runs on the same connection inside the open transaction, so it also sees status
                // changes made earlier in this loop.
                Signal sig = getSignalStat(signal);
                if (sig != null) {
                    if (sig.getStatus() != signal.getStatus()) {
                        // updateSignalStatus is synchronized on this same instance; Java monitors
                        // are reentrant, so calling it here while holding the lock does not block.
                        updateSignalStatus(signal, sig.isStatChangeInterest());
                    }
                    continue;
                }
                int counter = 1;
                ps.setString(counter++, signal.getId());
                ps.setLong(counter++, signal.getTimeframeId());
                ps.setString(counter++, signal.getSymbol());
                ps.setString(counter++, signal.getCategory());
                ps.setString(counter++, signal.getPatternID());
                ps.setString(counter++, signal.getTitle());
                ps.setLong(counter++, signal.getPatternTime());
                ps.setLong(counter++, signal.getUpdateTime());
                ps.setLong(counter++, signal.getQuality());
                ps.setBoolean(counter++, signal.isBullish());
                ps.setBoolean(counter++, signal.isWasBullish());
                ps.setString(counter++, signal.getStatus().toString());
                ps.setString(counter++, signal.getRowJSON());
                // Final statuses expire after the offset for their timeframe (id 3 gives now +
                // expTimes[2] = now + 1209600000 ms), so a final signal's timeframe id must be
                // between 1 and expTimes.length. Non-final signals get the fixed offset of
                // 31536000000 ms.
                ps.setLong(counter++, (signal.getStatus().isFinal()) ? now + expTimes[signal.getTimeframeId() - 1] : now + 31536000000L);
                // Matching the column list, this value goes into dbtime and the next one,
                // getDbTime(), goes into stime, the column used for sorting.
                ps.setLong(counter++, signal.getPatternTime());
                ps.setLong(counter++, signal.getDbTime());
                ps.setBoolean(counter++, signal.isIsRead());
                ps.setBoolean(counter++, signal.isStatChangeInterest());
                ps.setString(counter++, signal.getAccessLevel());
                ps.setString(counter++, signal.getThumbUrl());
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            // Under JDBC, turning autoCommit back on commits the open transaction, so this line is
            // what makes the batch and the status updates permanent.
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
            try {
                // Undoes everything written in this call, including status updates already run for
                // existing rows, and then restores autoCommit.
                connection.rollback();
                connection.setAutoCommit(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single-row version of insertSignals with the same 20-column binding. If the key already
     * exists it prints and returns, so a changed status is not applied here, unlike insertSignals.
     */
    public synchronized void insertSignal(Signal signal) {
        String sql;
        Signal sig = getSignalStat(signal);
        if (sig != null) {
            System.out.println("error");
            return;
        }
        long now = System.currentTimeMillis();
        try {
            sql = String.format("INSERT INTO %s (%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s) VALUES "
                    + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", SIGNALTABLE, GID, SIGTIMEFRAMEID, SIGSYMBOL, SIGCATEGORY, SIGPATTERNID,
                    SIGPATTERNNAME, INSERTDATETIME, UPDATEDATETIME, QUALITY, ISBUY, WASBULISH, SIGNALSTATUS, JSON, EXPTIME, DBTIME, SORTTIME,
                    READ, SIGISSTATUSINTEREST, ACCESSLEVEL, SIGTHUMB);
            PreparedStatement ps = connection.prepareStatement(sql);
            int counter = 1;
            ps.setString(counter++, signal.getId());
            ps.setLong(counter++, signal.getTimeframeId());
            ps.setString(counter++, signal.getSymbol());
            ps.setString(counter++, signal.getCategory());
            ps.setString(counter++, signal.getPatternID());
            ps.setString(counter++, signal.getTitle());
            ps.setLong(counter++, signal.getPatternTime());
            ps.setLong(counter++, signal.getUpdateTime());
            ps.setLong(counter++, signal.getQuality());
            ps.setBoolean(counter++, signal.isBullish());
            ps.setBoolean(counter++, signal.isWasBullish());
            ps.setString(counter++, signal.getStatus().toString());
            ps.setString(counter++, signal.getRowJSON());
            ps.setLong(counter++, (signal.getStatus().isFinal()) ? now + expTimes[signal.getTimeframeId() - 1] : now + 31536000000L);
            ps.setLong(counter++, signal.getPatternTime());
            ps.setLong(counter++, signal.getDbTime());
            ps.setBoolean(counter++, signal.isIsRead());
            ps.setBoolean(counter++, signal.isStatChangeInterest());
            ps.setString(counter++, signal.getAccessLevel());
            ps.setString(counter++, signal.getThumbUrl());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches on GID alone, so every row that shares the GID across categories and patterns gets
     * the new JSON.
     */
    public synchronized void updateSignalContent(Signal newSig) {
        try {
            String sql = "UPDATE " + SIGNALTABLE + " SET " + JSON + "=? WHERE " + GID + "=?";
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, newSig.getRowJSON());
            ps.setString(2, newSig.getId());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Nulls the JSON payload of every signal; the rows and their sorting, status and interest
     * columns stay.
     */
    public synchronized void deleteSignalsContent() {
        try {
            String sql = "UPDATE " + SIGNALTABLE + " SET " + JSON + "=null";
            connection.prepareStatement(sql).execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uses SQLite's row-value SET (a,b)=(?,?) form to write status and stime together. With
     * bringUp=true, stime becomes getUpdateTime(), so getSignals orders the signal by the time of
     * its latest update; otherwise stime becomes getDbTime().
     */
    public synchronized void updateSignalStatus(Signal newSig, boolean bringUp) {
        try {
            String sql = String.format("UPDATE %s SET (%s,%s)=(?,?) WHERE %s=? AND %s=? AND %s=?", SIGNALTABLE, SIGNALSTATUS, SORTTIME,
                    GID, SIGCATEGORY, SIGPATTERNID);
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, newSig.getStatus().name());
            ps.setLong(2, (bringUp) ? newSig.getUpdateTime() : newSig.getDbTime());
            ps.setString(3, newSig.getId());
            ps.setString(4, newSig.getCategory());
            ps.setString(5, newSig.getPatternID());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Matches on GID alone, so the read flag changes on every row with that GID.
     */
    public synchronized void updateRead(Signal sig) {
        try {
            String sql = "UPDATE " + SIGNALTABLE + " SET " + READ + "=" + (sig.isIsRead() ? 1 : 0) + " WHERE "
                    + GID + "=?";
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, sig.getId());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The cat argument decides which column is matched: "TechnicalAnalysis" and "TradingSignal"
     * are compared with category, and any other value is treated as a pattern id. Example: cat
     * "CallPut" gives "... WHERE GID=? AND PatternId=?" with "CallPut" bound second. The flag
     * value is written into the SQL as 1 or 0.
     */
    public synchronized void updateSignalStatusInterested(Signal newSig, String cat) {
        try {
            String sql = String.format("UPDATE %s SET %s=%s WHERE %s=? AND %s=?", SIGNALTABLE, SIGISSTATUSINTEREST, (newSig.isStatChangeInterest() ? "1" : "0"), GID,
                    (cat.equals("TechnicalAnalysis") || cat.equals("TradingSignal")) ? SIGCATEGORY : SIGPATTERNID);
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, newSig.getId());
            ps.setString(2, cat);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The int is joined into the SQL; because GID has TEXT affinity, SQLite converts the number to
     * text before comparing, so 123 matches the GID "123". The flag can only be set to 1 here.
     */
    public synchronized void updateSignalStatusInterested(int sigId) {
        try {
            String sql = "UPDATE " + SIGNALTABLE + " SET " + SIGISSTATUSINTEREST + "=1 WHERE " + GID + "=" + sigId;
            connection.prepareStatement(sql).execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears every interest flag first, then sets the flag for each map key's list of GIDs,
     * routing keys to category or PatternId as in the method above. Example: {"TradingSignal":
     * ["11","12"]} gives "... WHERE category=? AND GID in(?,?)". A key missing from the map means
     * its signals stay cleared.
     */
    public synchronized void updateSignalStatusInterests(Map<String, List<String>> sigIds) {
        try {
            String sql = String.format("UPDATE %s SET %s=0 WHERE %s=1", SIGNALTABLE, SIGISSTATUSINTEREST, SIGISSTATUSINTEREST);
            connection.prepareStatement(sql).execute();
            for (String cat : sigIds.keySet()) {
                String[] ids = csValues(sigIds.get(cat));
                sql = String.format("UPDATE %s SET %s=1 WHERE %s=? AND %s in(%s)", SIGNALTABLE, SIGISSTATUSINTEREST,
                        (cat.equals("TechnicalAnalysis")
                        || cat.equals("TradingSignal")) ? SIGCATEGORY : SIGPATTERNID,
                        GID, placeholders(ids.length));
                PreparedStatement ps = connection.prepareStatement(sql);
                ps.setString(1, cat);
                bindValues(ps, 2, ids);
                ps.execute();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the larger of the newest stime and the newest update_datetime. On an empty table
     * both MAX values are NULL, which getLong reads as 0, so the result is 0.
     */
    public long getLastSignalTime() {
        String sql = "SELECT MAX(" + SORTTIME + ") as maxi, MAX(" + UPDATEDATETIME
                + ") as maxu FROM " + SIGNALTABLE;
        Long maxI = 0L;
        Long maxU = 0L;
        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            if (rs.next()) {
                maxI = rs.getLong("maxi");
                maxU = rs.getLong("maxu");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return maxI > maxU ? maxI : maxU;
    }

    /**
     * Pages signals of one category, newest first. A nonzero lastTime keeps stime >= lastTime, and
     * a nonzero firstTime keeps stime < firstTime. catID must be non-null, and count is written
     * into the LIMIT.
     */
    public List<Signal> getSignals(String catID, String patternID, Set<String> symbols, int count, long lastTime, long firstTime) {
        List<Signal> signals = new ArrayList<>();
        String timeCondition = "";
        if (lastTime != 0) {
            timeCondition = " AND " + SORTTIME + ">=" + lastTime;
        }
        if (firstTime != 0) {
            timeCondition += " AND " + SORTTIME + "<" + firstTime;
        }
        String timeFrameCondition = "";
        // Binary option signals are split by timeframe: the SIXTYSeconds view keeps timeframe 1
        // only, and CallPut keeps every other timeframe.
        if (catID.equals("BinaryOptions")) {
            if ("SIXTYSeconds".equals(patternID)) {
                timeCondition += " AND " + SIGTIMEFRAMEID + "=1";
            } else if ("CallPut".equals(patternID)) {
                timeCondition += " AND " + SIGTIMEFRAMEID + "!=1";
            }
        }
        String sql;
        String[] symbolValues = csValues(symbols);
        // A null patternID or "ALL" drops the pattern filter, and then only the category and
        // symbol parameters are bound.
        boolean allPatterns = patternID == null || patternID.equals("ALL");
        if (allPatterns) {
            sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s IN(%s)%s ORDER BY %s DESC, %s DESC LIMIT %d",
                    SIGNALTABLE, SIGCATEGORY, SIGSYMBOL, placeholders(symbolValues.length),
                    timeCondition, SORTTIME, GID, count);
        } else {
            // Example: catID "BinaryOptions", patternID "CallPut", one symbol, count 20, lastTime
            // 0 and firstTime 5000 give "... WHERE PatternId = ? AND category =? AND symbol IN(?)
            // AND stime<5000 AND timeframeId!=1 ORDER BY stime DESC, GID DESC LIMIT 20".
            sql = String.format("SELECT * FROM %s WHERE %s = ? AND %s =? AND %s IN(%s)%s%s ORDER BY %s DESC, %s DESC LIMIT %d",
                    SIGNALTABLE, SIGPATTERNID, SIGCATEGORY, SIGSYMBOL, placeholders(symbolValues.length),
                    timeCondition, timeFrameCondition, SORTTIME, GID, count);
        }
        try {
            PreparedStatement ps = connection.prepareStatement(sql);
            int index = 1;
            // The pattern id is bound before the category because PatternId comes first in this
            // query's WHERE clause; swapping them would match the wrong columns.
            if (!allPatterns) {
                ps.setString(index++, patternID);
            }
            ps.setString(index++, catID);
            bindValues(ps, index, symbolValues);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Signal signal = new Signal();
                signal.setId(rs.getString(GID));
                signal.setTimeframeId(rs.getInt(SIGTIMEFRAMEID));
                signal.setCategory(rs.getString(SIGCATEGORY));
                signal.setPatternID(rs.getString(SIGPATTERNID));
                signal.setTitle(rs.getString(SIGPATTERNNAME));
                signal.setPatternTime(rs.getLong(INSERTDATETIME));
                signal.setUpdateTime(rs.getLong(UPDATEDATETIME));
                // stime is read back into dbTime, which is the value inserts wrote into it, so a
                // loaded signal stored again keeps the same sort time.
                signal.setDbTime(rs.getLong(SORTTIME));
                signal.setQuality(rs.getInt(QUALITY));
                signal.setBullish(rs.getBoolean(ISBUY));
                signal.setWasBullish(rs.getBoolean(WASBULISH));
                signal.setStatus(SignalStatus.valueOf(rs.getString(SIGNALSTATUS)));
                signal.setRowJSON(rs.getString(JSON));
                signal.setThumbUrl(rs.getString(SIGTHUMB));
                signal.setTimezone(rs.getInt(SIGNALTIMEZONE));
                signal.setAccessLevel(rs.getString(ACCESSLEVEL));
                signal.setIsRead(rs.getBoolean(READ));
                signal.setStatChangeInterest(rs.getInt(SIGISSTATUSINTEREST) == 1);
                signals.add(signal);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return signals;
    }

    /**
     * Matches on GID alone with no ORDER BY, so when several categories share the GID, SQLite
     * decides which row is returned; null means no row was found or the query failed.
     */
    public Signal getSignal(String id) {
        String sql = "SELECT * FROM " + SIGNALTABLE + " WHERE " + GID + "=?";
        try {
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, id);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                Signal signal = new Signal();
                signal.setId(rs.getString(GID));
                signal.setTimeframeId(rs.getInt(SIGTIMEFRAMEID));
                signal.setCategory(rs.getString(SIGCATEGORY));
                signal.setPatternID(rs.getString(SIGPATTERNID));
                signal.setTitle(rs.getString(SIGPATTERNNAME));
                signal.setPatternTime(rs.getLong(INSERTDATETIME));
                signal.setUpdateTime(rs.getLong(UPDATEDATETIME));
                signal.setDbTime(rs.getLong(SORTTIME));
                signal.setQuality(rs.getInt(QUALITY));
                signal.setBullish(rs.getBoolean(ISBUY));
                signal.setWasBullish(rs.getBoolean(WASBULISH));
                signal.setStatus(SignalStatus.valueOf(rs.getString(SIGNALSTATUS)));
                signal.setRowJSON(rs.getString(JSON));
                signal.setThumbUrl(rs.getString(SIGTHUMB));
                signal.setTimezone(rs.getInt(SIGNALTIMEZONE));
                signal.setAccessLevel(rs.getString(ACCESSLEVEL));
                signal.setIsRead(rs.getBoolean(READ));
                signal.setStatChangeInterest(rs.getInt(SIGISSTATUSINTEREST) == 1);
                return signal;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes only when the table holds more than 3000 rows, and then removes every expired row.
     * With 3001 rows of which 2500 are expired, 501 remain; with exactly 3000 rows, nothing is
     * deleted even if all have expired.
     */
    public synchronized void deleteOldSignals() {
        String sql = "SELECT count(*) AS count FROM " + SIGNALTABLE;
        try {
            ResultSet rs = connection.createStatement().executeQuery(sql);
            rs.next();
            if (rs.getInt("count") > 3000) {
                sql = "DELETE FROM " + SIGNALTABLE + " WHERE " + EXPTIME + "<" + System.currentTimeMillis();
                connection.createStatement().executeUpdate(sql);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears show and notify in all six settings tables on the chosen connection. Signal interest
     * flags exist only in the file, so they are cleared only when inMemory is false.
     */
    public synchronized void resetInterests(boolean inMemory) {
        try {
            Connection c = inMemory ? memConnection : connection;
            String sql = "UPDATE " + PATTERNSTABLE + " SET " + PATTERNSHOW + "=0, " + PATTERNNOTIFY + "=0";
            c.prepareStatement(sql).execute();
            sql = "UPDATE " + BINARYTYPESTABLE + " SET " + BINARYTYPESHOW + "=0, " + BINARYTYPENOTIFY + "=0";
            c.prepareStatement(sql).execute();
            sql = "UPDATE " + BINARYPATTERNSTABLE + " SET " + BINARYPATTERNSHOW + "=0, " + BINARYPATTERNNOTIFY + "=0";
            c.prepareStatement(sql).execute();
            sql = "UPDATE " + SYMBOLTABLE + " SET " + SYMBOLSHOW + "=0, " + SYMBOLNOTIFY + "=0";
            c.prepareStatement(sql).execute();
            sql = "UPDATE " + TIMEFRAMETABLE + " SET " + TMSHOW + "=0, " + TMNOTIFY + "=0";
            c.prepareStatement(sql).execute();
            sql = "UPDATE " + ECCOUNTRYTABLE + " SET " + ECCOUNTRYSHOW + "=0, " + ECCOUNTRYNOTIFY + "=0";
            c.prepareStatement(sql).execute();
            if (!inMemory) {
                sql = "UPDATE " + SIGNALTABLE + " SET " + SIGISSTATUSINTEREST + "=0";
                c.prepareStatement(sql).execute();
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    // Symbol
    public synchronized void insertSymbols(List<SymbolType> symbols, boolean inMemory) {
        // An empty list returns before autoCommit is touched; otherwise all rows are sent as one
        // batch.
        if (symbols.isEmpty()) {
            return;
        }
        try {
            String sql = "INSERT INTO " + SYMBOLTABLE + " (" + SYMBOLID + "," + SYMBOLNAME + "," + SYMBOLSHOW
                    + "," + SYMBOLNOTIFY + "," + SYMBOLCAT + ") VALUES (?,?,?,?,?)";
            connection.setAutoCommit(false);
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            for (SymbolType symbol : symbols) {
                int counter = 1;
                ps.setString(counter++, symbol.getId());
                ps.setString(counter++, symbol.getName());
                ps.setBoolean(counter++, symbol.isShow());
                ps.setBoolean(counter++, symbol.isNotify());
                ps.setString(counter++, symbol.getCategory());
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one symbol row without checking for duplicates; loadSettingsToMemory uses it with
     * inMemory=true to copy file rows into memory.
     */
    public synchronized void insertSymbol(SymbolType symbol, boolean inMemory) {
        try {
            String sql = "INSERT INTO " + SYMBOLTABLE + " (" + SYMBOLID + "," + SYMBOLNAME + ","
                    + SYMBOLSHOW + "," + SYMBOLNOTIFY + "," + SYMBOLCAT + ") VALUES (?,?,?,?,?)";
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql)
                    : connection.prepareStatement(sql);
            int counter = 1;
            ps.setString(counter++, symbol.getId());
            ps.setString(counter++, symbol.getName());
            ps.setBoolean(counter++, symbol.isShow());
            ps.setBoolean(counter++, symbol.isNotify());
            ps.setString(counter++, symbol.getCategory());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The category is a bound parameter, and onlyShow adds show = 1. Rows are sorted with shown
     * symbols first, then by id. Example: cat "Forex" with onlyShow gives "SELECT * FROM symbols
     * WHERE cat=? AND show = 1 ORDER BY show DESC, id ASC".
     */
    public List<SymbolType> getSymbols(String cat, boolean onlyShow, boolean fromMemory) {
        if (fromMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        List<SymbolType> symbols = new ArrayList<>();
        String condition = "";
        if (cat != null) {
            condition = SYMBOLCAT + "=?";
        }
        condition += (onlyShow) ? (condition.equals("") ? "" : " AND ")
                + SYMBOLSHOW + " = 1" : "";
        String sql = String.format("SELECT * FROM %s%s",
                SYMBOLTABLE, (condition.equals("") ? "" : " WHERE " + condition)
                + " ORDER BY " + SYMBOLSHOW + " DESC, " + SYMBOLID + " ASC");
        try {
            PreparedStatement ps = (fromMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            if (cat != null) {
                ps.setString(1, cat);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                SymbolType symbol = new SymbolType();
                symbol.setId(rs.getString(SYMBOLID));
                symbol.setName(rs.getString(SYMBOLNAME));
                symbol.setShow(rs.getBoolean(SYMBOLSHOW));
                symbol.setNotify(rs.getBoolean(SYMBOLNOTIFY));
                symbol.setCategory(rs.getString(SYMBOLCAT));
                symbols.add(symbol);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return symbols;
    }
    // Economic Calender

    public List<Row> getECEvents(long start, long end, boolean incudeHolidays) {
        // Covers the half-open range start <= Date < end in epoch milliseconds, ordered by date.
        // ActualType.valueOf and EventType.valueOf need the stored names to match the constants;
        // insertECEvents writes Normal and Holiday when those values are null.
        List<Row> rows = new ArrayList<>();
        String condition = ECDATE + ">=" + start + " AND " + ECDATE + "<" + end;
        if (!incudeHolidays) {
            condition += " AND " + ECEVENTTYPE + "<>'Holiday'";
        }
        String sql = String.format("SELECT * FROM %s WHERE %s order by %s", ECTABLE, condition, ECDATE);
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                Row row = new Row(rs.getInt(ECID), rs.getString(ECEVENT),
                        rs.getString(ECCOUNTRY), rs.getString(ECCOUNTRYID),
                        rs.getString(ECFLAG), rs.getString(ECCURRENCY), rs.getInt(ECIMP),
                        rs.getString(ECACTUAL), rs.getString(ECFORECAST), rs.getString(ECPREVIOUS),
                        ActualType.valueOf(rs.getString(ECACTUALTYPE)), rs.getString(ECREVISED),
                        new Date(rs.getLong(ECDATE)),
                        EventType.valueOf(rs.getString(ECEVENTTYPE)), false);
                rows.add(row);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return rows;
    }

    /**
     * Groups holiday rows by the default-timezone Calendar's day of year. DAY_OF_YEAR starts at 1,
     * so the initial lastDay of 0 makes the first row open a list. Because rows come ordered by
     * date, a new list starts whenever the day changes. Example: rows on days 365, 365 and 1 give
     * keys 365 (two rows) and 1 (one row).
     */
    public Map<Integer, List<Row>> getECHolidays(long start, long end) {
        Map<Integer, List<Row>> result = new HashMap<>();
        List<Row> rows = null;
        int lastDay = 0;
        String condition = ECDATE + ">=" + start + " AND " + ECDATE + "<" + end;
        condition += " AND " + ECEVENTTYPE + "='Holiday'";
        String sql = "SELECT * FROM " + ECTABLE + " WHERE " + condition + " order by " + ECDATE;
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            Calendar c = Calendar.getInstance();
            while (rs.next()) {
                c.setTime(new Date(rs.getLong(ECDATE)));
                if (c.get(Calendar.DAY_OF_YEAR) != lastDay) {
                    lastDay = c.get(Calendar.DAY_OF_YEAR);
                    rows = new ArrayList<>();
                    result.put(lastDay, rows);
                }
                Row row = new Row(rs.getInt(ECID), rs.getString(ECEVENT),
                        rs.getString(ECCOUNTRY), rs.getString(ECCOUNTRYID),
                        rs.getString(ECFLAG), rs.getString(ECCURRENCY), rs.getInt(ECIMP),
                        rs.getString(ECACTUAL), rs.getString(ECFORECAST), rs.getString(ECPREVIOUS),
                        ActualType.valueOf(rs.getString(ECACTUALTYPE)), rs.getString(ECREVISED),
                        c.getTime(), EventType.valueOf(rs.getString(ECEVENTTYPE)), false);
                rows.add(row);
            }
            // Re-puts the last list under its own key; it was already added when it was opened, so
            // the map does not change.
            if (rows != null) {
                result.put(lastDay, rows);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * The text is wrapped in % on both sides and bound, so it matches anywhere in the event name;
     * SQLite's LIKE ignores case for ASCII letters, and any % or _ inside value also works as a
     * wildcard.
     */
    public List<Row> searchECEvents(String value) {
        List<Row> rows = new ArrayList<>();
        String sql = String.format("SELECT * FROM %s WHERE %s like ? ORDER BY %s", ECTABLE, ECEVENT, ECDATE);
        try {
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, "%" + value + "%");
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Row row = new Row(rs.getInt(ECID), rs.getString(ECEVENT),
                        rs.getString(ECCOUNTRY), rs.getString(ECCOUNTRYID),
                        rs.getString(ECFLAG), rs.getString(ECCURRENCY), rs.getInt(ECIMP),
                        rs.getString(ECACTUAL), rs.getString(ECFORECAST), rs.getString(ECPREVIOUS),
                        ActualType.valueOf(rs.getString(ECACTUALTYPE)), rs.getString(ECREVISED),
                        new Date(rs.getLong(ECDATE)),
                        EventType.valueOf(rs.getString(ECEVENTTYPE)), false);
                rows.add(row);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return rows;
    }

    /**
     * Removes every calendar event from the file.
     */
    public synchronized void deleteECEvents() {
        String sql = "DELETE FROM " + ECTABLE;
        try {
            Statement stmt = connection.createStatement();
            stmt.executeUpdate(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void deleteECEvents(List<Long> ids) {
        // The ids are numbers joined straight into the IN list; an empty list produces "IN()",
        // which SQLite accepts and which matches no rows.
        String sql = "DELETE FROM " + ECTABLE + " WHERE " + ECID + " IN(" + StringUtils.join(ids, ',') + ")";
        try {
            Statement stmt = connection.createStatement();
            stmt.executeUpdate(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replaces events rather than changing columns in place: rows whose ids appear in the list are
     * deleted, then reinserted from the Row objects with the same ids. Events not in the list are
     * kept.
     */
    public void updateECEvents(List<Row> rows) {
        List<Long> ids = new ArrayList<>();
        for (Row row : rows) {
            ids.add((long) row.getId());
        }
        deleteECEvents(ids);
        insertECEvents(rows);
    }

    /**
     * Single-row form of updateECEvents; the id of row picks which stored event is replaced.
     */
    public void updateECEvent(Row row) {
        List<Long> ids = new ArrayList<>();
        ids.add((long) row.getId());
        List<Row> rows = new ArrayList<>();
        rows.add(row);
        deleteECEvents(ids);
        insertECEvents(rows);
    }

    /**
     * Inserts all rows as one batch with explicit ids, so the stored ids match the ids that
     * updateECEvents deletes by.
     */
    public synchronized void insertECEvents(List<Row> rows) {
        try {
            String sql = "INSERT INTO " + ECTABLE
                    + " (" + ECEVENT + "," + ECCURRENCY + "," + ECIMP + "," + ECACTUAL + "," + ECFORECAST + "," + ECPREVIOUS + ","
                    + ECACTUALTYPE + "," + ECREVISED + "," + ECDATE + "," + ECEVENTTYPE + ","
                    + ECCOUNTRY + "," + ECCOUNTRYID + "," + ECFLAG + "," + ECID + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            connection.setAutoCommit(false);
            PreparedStatement ps = connection.prepareStatement(sql);
            Calendar.getInstance();
            for (Row row : rows) {
                int counter = 1;
                ps.setString(counter++, row.getEvent());
                ps.setString(counter++, row.getCurrency());
                ps.setInt(counter++, row.getImp());
                ps.setString(counter++, row.getActual());
                ps.setString(counter++, row.getForecast());
                ps.setString(counter++, row.getPrevious());
                // A null revise type is stored as Normal, so getECEvents can always parse the
                // column.
                ps.setString(counter++, row.getReviseType() != null ? row.getReviseType().name() : ActualType.Normal.name());
                ps.setString(counter++, row.getRevised());
                ps.setLong(counter++, row.getDate().getTime());
                // A null event type is stored as Holiday, which puts such rows into getECHolidays
                // and leaves them out of getECEvents when holidays are excluded.
                ps.setString(counter++, row.getEventType() != null ? row.getEventType().name() : EventType.Holiday.name());
                ps.setString(counter++, row.getCountry());
                ps.setString(counter++, row.getCountryId());
                // For rows with a null event type, the flag column stores the country value
                // instead of getFlag().
                ps.setString(counter++, (row.getEventType() != null) ? row.getFlag() : row.getCountry());
                ps.setLong(counter++, row.getId());
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            // Turning autoCommit back on commits the batch.
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts rows with show=1 in the chosen copy, loading the memory copy first if fromMemory is
     * set; returns 0 on error.
     */
    public int getShowingSymbolsCount(boolean fromMemory) {
        if (fromMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        String sql = "SELECT count(*) AS count FROM " + SYMBOLTABLE + " WHERE " + SYMBOLSHOW + "=1";
        int count = 0;
        try {
            Statement stmt = (fromMemory) ? memConnection.createStatement() : connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            rs.next();
            count = rs.getInt("count");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * show=true counts shown countries, and show=false counts countries with notify=1. For
     * example, two countries flagged only for notification give 0 and 2.
     */
    public int getECCountriesCount(boolean fromMemory, boolean show) {
        if (fromMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        String sql = "SELECT count(*) AS count FROM " + ECCOUNTRYTABLE + " WHERE " + ((show) ? ECCOUNTRYSHOW : ECCOUNTRYNOTIFY) + "=1";
        int count = 0;
        try {
            Statement stmt = (fromMemory) ? memConnection.createStatement() : connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            rs.next();
            count = rs.getInt("count");
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return count;
    }

    /**
     * Returns each distinct symbol category from the file once, ordered by a seq value taken from
     * that category's rows.
     */
    public List<String> getSymbolGroups() {
        List<String> symbolCats = new ArrayList<>();
        String sql = "SELECT " + SYMBOLCAT + " FROM " + SYMBOLTABLE + " GROUP BY " + SYMBOLCAT + " ORDER BY " + SYMBOLORDER;
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                symbolCats.add(rs.getString(SYMBOLCAT));
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return symbolCats;
    }

    /**
     * Symbols are matched by their id column; a null list changes every symbol.
     */
    public void updateSymbolShow(List<String> names, boolean show, boolean inMemory) {
        updateFlag(SYMBOLTABLE, SYMBOLSHOW, show, SYMBOLID, names, inMemory);
    }

    public void updateSymbolNotify(List<String> names, boolean notify, boolean inMemory) {
        updateFlag(SYMBOLTABLE, SYMBOLNOTIFY, notify, SYMBOLID, names, inMemory);
    }
    // Timeframe

    public synchronized void insertTimeframe(TimeFrameType tf, boolean inMemory) {
        // Adds one timeframe row without checking for duplicates; loadSettingsToMemory uses it to
        // copy file rows into memory.
        try {
            String sql = "INSERT INTO " + TIMEFRAMETABLE + " (" + TMID + "," + TMNAME + "," + TMSHOW
                    + "," + TMNOTIFY + ") VALUES (?,?,?,?)";
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            int counter = 1;
            ps.setInt(counter++, tf.getId());
            ps.setString(counter++, tf.getName());
            ps.setBoolean(counter++, tf.isShow());
            ps.setBoolean(counter++, tf.isNotify());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void insertTimeFrames(List<TimeFrameType> tfs, boolean inMemory) {
        // An empty list returns before autoCommit is touched.
        if (tfs.isEmpty()) {
            return;
        }
        try {
            String sql = "INSERT INTO " + TIMEFRAMETABLE + " (" + TMID + "," + TMNAME + "," + TMSHOW + "," + TMNOTIFY + ") VALUES (?,?,?,?)";
            connection.setAutoCommit(false);
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            for (TimeFrameType tf : tfs) {
                int counter = 1;
                ps.setInt(counter++, tf.getId());
                ps.setString(counter++, tf.getName());
                ps.setBoolean(counter++, tf.isShow());
                ps.setBoolean(counter++, tf.isNotify());
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
    // Economic Calender Countries

    public synchronized void insertECCountry(CountryType ecCountry, boolean inMemory) {
        // With inMemory=true and no memory copy yet, the copy is first built from the file and
        // this country is then added to it. During loadSettingsToMemory, memConnection is already
        // set, so that branch is skipped.
        if (inMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        try {
            String sql = "INSERT INTO " + ECCOUNTRYTABLE + " (" + ECCOUNTRYID + "," + ECCOUNTRYNAME + "," + ECCOUNTRYSHOW
                    + "," + ECCOUNTRYNOTIFY + ") VALUES (?,?,?,?)";
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            int counter = 1;
            ps.setString(counter++, ecCountry.getId());
            ps.setString(counter++, ecCountry.getName());
            ps.setBoolean(counter++, ecCountry.isShow());
            ps.setBoolean(counter++, ecCountry.isNotify());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlike the other list inserts there is no empty-list check, so an empty list just runs an
     * empty batch.
     */
    public synchronized void insertECCountries(List<CountryType> countries, boolean inMemory) {
        if (inMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        try {
            String sql = String.format("INSERT INTO %s (%s,%s,%s,%s) VALUES (?,?,?,?)", ECCOUNTRYTABLE, ECCOUNTRYID, ECCOUNTRYNAME,
                    ECCOUNTRYSHOW, ECCOUNTRYNOTIFY);
            connection.setAutoCommit(false);
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            for (CountryType ecCountry : countries) {
                int counter = 1;
                ps.setString(counter++, ecCountry.getId());
                ps.setString(counter++, ecCountry.getName());
                ps.setBoolean(counter++, ecCountry.isShow());
                ps.setBoolean(counter++, ecCountry.isNotify());
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * There is no ORDER BY, so rows come in SQLite's storage order.
     */
    public List<TimeFrameType> getTimeFrames(boolean onlyShow, boolean fromMemory) {
        if (fromMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        List<TimeFrameType> tfs = new ArrayList<>();
        String sql = "SELECT * FROM " + TIMEFRAMETABLE + ((onlyShow) ? " WHERE " + TMSHOW + " = 1" : "");
        try {
            Statement stmt = (fromMemory) ? memConnection.createStatement() : connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                TimeFrameType tf = new TimeFrameType();
                tf.setId(rs.getInt(TMID));
                tf.setName(rs.getString(TMNAME));
                tf.setShow(rs.getBoolean(TMSHOW));
                tf.setNotify(rs.getBoolean(TMNOTIFY));
                tfs.add(tf);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return tfs;
    }

    /**
     * onlyShow limits the result to countries with show=1; there is no ORDER BY.
     */
    public List<CountryType> getECCountries(boolean onlyShow, boolean fromMemory) {
        if (fromMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        List<CountryType> countries = new ArrayList<>();
        String sql = "SELECT * FROM " + ECCOUNTRYTABLE + ((onlyShow) ? " WHERE "
                + ECCOUNTRYSHOW + " = 1" : "");
        try {
            Statement stmt = (fromMemory) ? memConnection.createStatement() : connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                countries.add(new CountryType(rs.getString(ECCOUNTRYID), rs.getString(ECCOUNTRYNAME),
                        rs.getBoolean(ECCOUNTRYSHOW), rs.getBoolean(ECCOUNTRYNOTIFY)));
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return countries;
    }

    /**
     * Clears the countries table in the file only; the memory copy keeps its rows.
     */
    public void deleteECCountries() {
        purgeData(ECCOUNTRYTABLE);
    }

    /**
     * Timeframes are matched by name, not by the numeric id, so callers pass names such as those
     * collected in saveSettings().
     */
    public void updateTimeFrameShow(List<String> names, boolean show, boolean inMemory) {
        updateFlag(TIMEFRAMETABLE, TMSHOW, show, TMNAME, names, inMemory);
    }

    public void updateTimeFrameNotify(List<String> names, boolean notify, boolean inMemory) {
        updateFlag(TIMEFRAMETABLE, TMNOTIFY, notify, TMNAME, names, inMemory);
    }

    /**
     * Countries are matched by their CountryId text.
     */
    public void updateECCountryShow(List<String> ids, boolean show, boolean inMemory) {
        updateFlag(ECCOUNTRYTABLE, ECCOUNTRYSHOW, show, ECCOUNTRYID, ids, inMemory);
    }

    public void updateECCountryNotify(List<String> ids, boolean notify, boolean inMemory) {
        updateFlag(ECCOUNTRYTABLE, ECCOUNTRYNOTIFY, notify, ECCOUNTRYID, ids, inMemory);
    }
    // Pattern

    public synchronized void insertPattern(PatternType pattern, boolean inMemory) {
        // The seven watch flags are stored as 0 or 1 numbers, and getPatterns and getWatchTypes
        // compare them with =1.
        try {
            String sql = "INSERT INTO " + PATTERNSTABLE + " (" + PATTERNID + "," + PATTERNNAME + "," + PATTERNSHOW + ","
                    + PATTERNNOTIFY + "," + PATTERNCAT + "," + PATTERNGROUP + "," + PATTERNGROUPNAME + ","
                    + PATTERNWATCHTECHNICAL + "," + PATTERNWATCHTRADING + "," + PATTERNWATCHCALLPUT + ","
                    + PATTERNWATCHHIGHERLOWER + "," + PATTERNWATCHTOUCH + ","
                    + PATTERNWATCHNOTOUCH + "," + PATTERNWATCH60 + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            int counter = 1;
            ps.setString(counter++, pattern.getId());
            ps.setString(counter++, pattern.getName());
            ps.setBoolean(counter++, pattern.isShow());
            ps.setBoolean(counter++, pattern.isNotify());
            ps.setString(counter++, pattern.getPatternCategory());
            ps.setString(counter++, pattern.getPatternGroup());
            ps.setString(counter++, pattern.getPatternGroupName());
            ps.setLong(counter++, pattern.isWatchTechnical() ? 1 : 0);
            ps.setLong(counter++, pattern.isWatchTrading() ? 1 : 0);
            ps.setLong(counter++, pattern.isWatchCallput() ? 1 : 0);
            ps.setLong(counter++, pattern.isWatchHigherLower() ? 1 : 0);
            ps.setLong(counter++, pattern.isWatchTouch() ? 1 : 0);
            ps.setLong(counter++, pattern.isWatchNotouch() ? 1 : 0);
            ps.setLong(counter++, pattern.isWatch60() ? 1 : 0);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void insertPatterns(List<PatternType> patterns, boolean inMemory) {
        // An empty list returns before autoCommit is touched.
        if (patterns.isEmpty()) {
            return;
        }
        try {
            String sql = "INSERT INTO " + PATTERNSTABLE + " (" + PATTERNID + "," + PATTERNNAME + "," + PATTERNSHOW
                    + "," + PATTERNNOTIFY + "," + PATTERNCAT + "," + PATTERNGROUP + "," + PATTERNGROUPNAME + ","
                    + PATTERNWATCHTECHNICAL + "," + PATTERNWATCHTRADING + "," + PATTERNWATCHCALLPUT + ","
                    + PATTERNWATCHHIGHERLOWER + "," + PATTERNWATCHTOUCH + "," + PATTERNWATCHNOTOUCH + ","
                    + PATTERNWATCH60 + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            connection.setAutoCommit(false);
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            for (PatternType pattern : patterns) {
                int counter = 1;
                ps.setString(counter++, pattern.getId());
                ps.setString(counter++, pattern.getName());
                ps.setBoolean(counter++, pattern.isShow());
                ps.setBoolean(counter++, pattern.isNotify());
                ps.setString(counter++, pattern.getPatternCategory());
                ps.setString(counter++, pattern.getPatternGroup());
                ps.setString(counter++, pattern.getPatternGroupName());
                ps.setLong(counter++, pattern.isWatchTechnical() ? 1 : 0);
                ps.setLong(counter++, pattern.isWatchTrading() ? 1 : 0);
                ps.setLong(counter++, pattern.isWatchCallput() ? 1 : 0);
                ps.setLong(counter++, pattern.isWatchHigherLower() ? 1 : 0);
                ps.setLong(counter++, pattern.isWatchTouch() ? 1 : 0);
                ps.setLong(counter++, pattern.isWatchNotouch() ? 1 : 0);
                ps.setLong(counter++, pattern.isWatch60() ? 1 : 0);
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a WHERE clause from three optional parts: a watch-type condition, a raw group list,
     * and a show condition. The values for the show condition are collected in args in placeholder
     * order. Example: watchType CallPut, onlyShow true, shown binary patterns P1 and P2 gives
     * "WHERE WatchCallput=1 and id in(?,?)" with args [P1, P2].
     */
    public List<PatternType> getPatterns(String group, WatchType watchType, boolean onlyShow, boolean fromMemory) {
        if (fromMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        String selection = "";
        List<String> args = new ArrayList<>();
        if (watchType != null) {
            // AllBinary and AllSignals match a pattern that has any one of the flags in their
            // group.
            if (watchType == WatchType.AllBinary) {
                selection = PATTERNWATCHCALLPUT + "=1 OR " + PATTERNWATCHHIGHERLOWER + "=1 OR " + PATTERNWATCHTOUCH
                        + "=1 OR " + PATTERNWATCHNOTOUCH + "=1";
            } else if (watchType == WatchType.AllSignals) {
                selection = PATTERNWATCHTECHNICAL + "=1 OR " + PATTERNWATCHTRADING + "=1";
            } else {
                switch (watchType) {
                    case TechnicalAnalysis:
                        selection = PATTERNWATCHTECHNICAL + "=1";
                        break;
                    case TradingSignal:
                        selection = PATTERNWATCHTRADING + "=1";
                        break;
                    case CallPut:
                        selection = PATTERNWATCHCALLPUT + "=1";
                        break;
                    case HigherLower:
                        selection = PATTERNWATCHHIGHERLOWER + "=1";
                        break;
                    case Touch:
                        selection = PATTERNWATCHTOUCH + "=1";
                        break;
                    case Notouch:
                        selection = PATTERNWATCHNOTOUCH + "=1";
                        break;
                    case SIXTYSeconds:
                        selection = PATTERNWATCH60 + "=1";
                        break;
                    default:
                        break;
                }
            }
        }
        if (group != null) {
            selection += (selection.equals("")) ? "" : " and ";
            // The group text is put straight into IN(...), so callers pass an already-quoted,
            // comma-separated list.
            selection += PATTERNGROUP + " IN(" + group + ")";
        }
        if (onlyShow) {
            if (watchType != null) {
                // For binary watch types, "shown" means the pattern id is in the list of shown
                // binary patterns, not that the pattern's own show flag is set. If no binary
                // pattern is shown, the list is empty and "in()" matches nothing.
                if (!(watchType == WatchType.AllSignals || watchType == WatchType.TechnicalAnalysis
                        || watchType == WatchType.TradingSignal)) {
                    selection += (selection.equals("")) ? "" : " and ";
                    selection += PATTERNID + " in(" + binaryPatternPlaceholders(getBinaryPatterns(true, fromMemory), args) + ")";
                } else {
                    selection += (selection.equals("")) ? "" : " and ";
                    selection += PATTERNSHOW + "=1";
                }
            } else {
                // With no watch type, a pattern passes if either its show flag is set or it is a
                // shown binary pattern; the parentheses keep the OR inside this single condition.
                selection += (selection.equals("")) ? "(" : " and (";
                selection += PATTERNSHOW + "=1 or " + PATTERNID + " in(" + binaryPatternPlaceholders(getBinaryPatterns(true, fromMemory), args) + "))";
            }
        }
        List<PatternType> result = new ArrayList<>();
        String sql = "SELECT * FROM " + PATTERNSTABLE + ((selection.equals("")) ? "" : " WHERE " + selection);
        try {
            PreparedStatement ps = (fromMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            // args only holds values when a binary-pattern list was added; with no values nothing
            // is bound.
            bindValues(ps, 1, args.toArray(new String[0]));
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                result.add(new PatternType(rs.getString(PATTERNCAT), rs.getString(PATTERNGROUP),
                        rs.getString(PATTERNGROUPNAME), rs.getString(PATTERNID), rs.getString(PATTERNNAME),
                        rs.getBoolean(PATTERNSHOW), rs.getBoolean(PATTERNNOTIFY), rs.getBoolean(PATTERNWATCHTECHNICAL),
                        rs.getBoolean(PATTERNWATCHTRADING), rs.getBoolean(PATTERNWATCHCALLPUT),
                        rs.getBoolean(PATTERNWATCHHIGHERLOWER), rs.getBoolean(PATTERNWATCHTOUCH),
                        rs.getBoolean(PATTERNWATCHNOTOUCH), rs.getBoolean(PATTERNWATCH60)));
            }
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Adds the ids to args in the same order as the returned "?" markers, so placeholder positions
     * and bound values stay aligned.
     */
    private String binaryPatternPlaceholders(List<BinaryPatternType> patterns, List<String> args) {
        for (BinaryPatternType bPattern : patterns) {
            args.add(bPattern.getId());
        }
        return placeholders(patterns.size());
    }

    private String concatBinaryPatterns(List<BinaryPatternType> patterns) {
        StringBuilder sb = new StringBuilder();
        for (BinaryPatternType bPattern : patterns) {
            sb.append("'").append(bPattern.getId()).append("'").append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Always reads the memory copy, building it first if needed. Technical and trading are
     * exclusive: with both flags set, only TechnicalAnalysis is added. Example: a row with
     * WatchTrading, WatchCallput and Watch60 set gives [TradingSignal, CallPut, SIXTYSeconds]; an
     * unknown id gives an empty list.
     */
    public List<WatchType> getWatchTypes(String patternId) {
        if (memConnection == null) {
            loadSettingsToMemory();
        }
        List<WatchType> result = new ArrayList<>();
        String sql = "SELECT * FROM " + PATTERNSTABLE + " WHERE " + PATTERNID + "=?";
        try {
            PreparedStatement ps = memConnection.prepareStatement(sql);
            ps.setString(1, patternId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                if (rs.getInt(PATTERNWATCHTECHNICAL) == 1) {
                    result.add(WatchType.TechnicalAnalysis);
                } else if (rs.getInt(PATTERNWATCHTRADING) == 1) {
                    result.add(WatchType.TradingSignal);
                }
                if (rs.getInt(PATTERNWATCHCALLPUT) == 1) {
                    result.add(WatchType.CallPut);
                }
                if (rs.getInt(PATTERNWATCHHIGHERLOWER) == 1) {
                    result.add(WatchType.HigherLower);
                }
                if (rs.getInt(PATTERNWATCHTOUCH) == 1) {
                    result.add(WatchType.Touch);
                }
                if (rs.getInt(PATTERNWATCHNOTOUCH) == 1) {
                    result.add(WatchType.Notouch);
                }
                if (rs.getInt(PATTERNWATCH60) == 1) {
                    result.add(WatchType.SIXTYSeconds);
                }
            }
            rs.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Updates the file first, and the memory copy only if it has been built; when it has not, the
     * next lazy load copies the new file values anyway.
     */
    public void updateInterests(UserSetting setting) {
        updateInterests(setting, false);
        if (memConnection != null) {
            updateInterests(setting, true);
        }
    }

    /**
     * resetInterests clears every flag (and in the file every signal interest flag), and then only
     * the ids listed in setting are set again. Arrays.asList needs each getter to return a
     * non-null array.
     */
    private void updateInterests(UserSetting setting, boolean inMemory) {
        resetInterests(inMemory);
        updatePatternShow(Arrays.asList(setting.getPatternIds()), true, inMemory);
        updatePatternNotify(Arrays.asList(setting.getPatternIdsNotify()), true, inMemory);
        updateTimeFrameShow(Arrays.asList(setting.getTimeframeIds()), true, inMemory);
        updateTimeFrameNotify(Arrays.asList(setting.getTimeframeIdsNotify()), true, inMemory);
        updateBinaryTypeShow(Arrays.asList(setting.getBinaryTypes()), true, inMemory);
        updateBinaryTypeNotify(Arrays.asList(setting.getBinaryTypesNotify()), true, inMemory);
        updateBinaryPatternShow(Arrays.asList(setting.getBinaryPatternIds()), true, inMemory);
        updateBinaryPatternNotify(Arrays.asList(setting.getBinaryPatternIdsNotify()), true, inMemory);
        updateSymbolShow(Arrays.asList(setting.getSymbolIds()), true, inMemory);
        updateSymbolNotify(Arrays.asList(setting.getSymbolIdsNotify()), true, inMemory);
        updateECCountryShow(Arrays.asList(setting.getEcCountry()), true, inMemory);
        updateECCountryNotify(Arrays.asList(setting.getEcCountryNotify()), true, inMemory);
    }

    /**
     * Only sets flags and never clears them, so countries missing from setting keep whatever
     * show/notify values they already had, both in the file and in the memory copy.
     */
    public void updateECCountries(UserSettingSimple setting) {
        updateECCountryShow(Arrays.asList(setting.getEcCountry()), true, false);
        updateECCountryNotify(Arrays.asList(setting.getEcCountryNotify()), true, false);
        if (memConnection != null) {
            updateECCountryShow(Arrays.asList(setting.getEcCountry()), true, true);
            updateECCountryNotify(Arrays.asList(setting.getEcCountryNotify()), true, true);
        }
    }

    /**
     * Patterns are matched by their id text; a null list changes every pattern.
     */
    public void updatePatternShow(List<String> patternids, boolean show, boolean inMemory) {
        updateFlag(PATTERNSTABLE, PATTERNSHOW, show, PATTERNID, patternids, inMemory);
    }

    public void updatePatternNotify(List<String> patternids, boolean notify, boolean inMemory) {
        updateFlag(PATTERNSTABLE, PATTERNNOTIFY, notify, PATTERNID, patternids, inMemory);
    }

    /**
     * Reads the file and returns each pattern group once, ordered by seq. Only TechnicalAnalysis
     * and TradingSignal add a filter; any other watch type, including null, lists the groups of
     * all patterns.
     */
    public List<PatternGroupType> getPatternGroups(WatchType watchType) {
        List<PatternGroupType> patternCats = new ArrayList<>();
        String condition = "";
        if (watchType == WatchType.TechnicalAnalysis) {
            condition += " WHERE " + PATTERNWATCHTECHNICAL + "=1";
        } else if (watchType == WatchType.TradingSignal) {
            condition += " WHERE " + PATTERNWATCHTRADING + "=1";
        }
        String sql = String.format("SELECT %s,%s FROM %s%s GROUP BY %s ORDER BY %s",
                PATTERNGROUP, PATTERNGROUPNAME, PATTERNSTABLE, condition, PATTERNGROUP, PATTERNORDER);
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                patternCats.add(new PatternGroupType(rs.getString(PATTERNGROUPNAME), rs.getString(PATTERNGROUP)));
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return patternCats;
    }
    // BinaryType

    public synchronized void insertBinaryType(BinaryTypeType pattern, boolean inMemory) {
        // getAcceptableCatIDs is stored as one text value in accids and passed back unchanged by
        // getBinaryTypes.
        try {
            String sql = "INSERT INTO " + BINARYTYPESTABLE + " (" + BINARYTYPEID + "," + BINARYTYPENAME
                    + "," + BINARYTYPESHOW + "," + BINARYTYPENOTIFY + "," + BINARYTYPEACC + ") VALUES (?,?,?,?,?)";
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            int counter = 1;
            ps.setString(counter++, pattern.getId());
            ps.setString(counter++, pattern.getName());
            ps.setBoolean(counter++, pattern.isShow());
            ps.setBoolean(counter++, pattern.isNotify());
            ps.setString(counter++, pattern.getAcceptableCatIDs());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void insertBinaryTypes(List<BinaryTypeType> types, boolean inMemory) {
        // An empty list returns before autoCommit is touched.
        if (types.isEmpty()) {
            return;
        }
        try {
            String sql = "INSERT INTO " + BINARYTYPESTABLE + " (" + BINARYTYPEID + "," + BINARYTYPENAME + "," + BINARYTYPESHOW
                    + "," + BINARYTYPENOTIFY + "," + BINARYTYPEACC + ") VALUES (?,?,?,?,?)";
            connection.setAutoCommit(false);
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            for (BinaryTypeType type : types) {
                int counter = 1;
                ps.setString(counter++, type.getId());
                ps.setString(counter++, type.getName());
                ps.setBoolean(counter++, type.isShow());
                ps.setBoolean(counter++, type.isNotify());
                ps.setString(counter++, type.getAcceptableCatIDs());
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The BinaryTypeType constructor takes id, name, accids, show and notify in that order, which
     * differs from the column order in the table.
     */
    public List<BinaryTypeType> getBinaryTypes(boolean onlyShow, boolean fromMemory) {
        if (fromMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        List<BinaryTypeType> binaryTypes = new ArrayList<>();
        String sql = "SELECT * FROM " + BINARYTYPESTABLE + ((onlyShow) ? " WHERE " + BINARYTYPESHOW + " = 1" : "");
        try {
            Statement stmt = (fromMemory) ? memConnection.createStatement() : connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                binaryTypes.add(new BinaryTypeType(rs.getString(BINARYTYPEID), rs.getString(BINARYTYPENAME), rs.getString(BINARYTYPEACC),
                        rs.getBoolean(BINARYTYPESHOW), rs.getBoolean(BINARYTYPENOTIFY)));
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return binaryTypes;
    }

    public void updateBinaryTypeShow(List<String> ids, boolean show, boolean inMemory) {
        updateFlag(BINARYTYPESTABLE, BINARYTYPESHOW, show, BINARYTYPEID, ids, inMemory);
    }

    public void updateBinaryTypeNotify(List<String> ids, boolean notify, boolean inMemory) {
        updateFlag(BINARYTYPESTABLE, BINARYTYPENOTIFY, notify, BINARYTYPEID, ids, inMemory);
    }
    // BinaryPattern

    public synchronized void insertBinaryPattern(BinaryPatternType pattern, boolean inMemory) {
        // Adds one binary pattern row without checking for duplicates; loadSettingsToMemory uses
        // it with inMemory=true.
        try {
            String sql = "INSERT INTO " + BINARYPATTERNSTABLE + " (" + BINARYPATTERNID + "," + BINARYPATTERNNAME + ","
                    + BINARYPATTERNSHOW + "," + BINARYPATTERNNOTIFY + ") VALUES (?,?,?,?)";
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            int counter = 1;
            ps.setString(counter++, pattern.getId());
            ps.setString(counter++, pattern.getName());
            ps.setBoolean(counter++, pattern.isShow());
            ps.setBoolean(counter++, pattern.isNotify());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public synchronized void insertBinaryPatterns(List<BinaryPatternType> patterns, boolean inMemory) {
        // An empty list returns before autoCommit is touched.
        if (patterns.isEmpty()) {
            return;
        }
        try {
            String sql = "INSERT INTO " + BINARYPATTERNSTABLE + " (" + BINARYPATTERNID + "," + BINARYPATTERNNAME + ","
                    + BINARYPATTERNSHOW + "," + BINARYPATTERNNOTIFY + ") VALUES (?,?,?,?)";
            connection.setAutoCommit(false);
            PreparedStatement ps = (inMemory) ? memConnection.prepareStatement(sql) : connection.prepareStatement(sql);
            for (BinaryPatternType pattern : patterns) {
                int counter = 1;
                ps.setString(counter++, pattern.getId());
                ps.setString(counter++, pattern.getName());
                ps.setBoolean(counter++, pattern.isShow());
                ps.setBoolean(counter++, pattern.isNotify());
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * getPatterns calls this with onlyShow=true to build its list of shown binary patterns,
     * reading the same copy (file or memory) as the pattern query.
     */
    public List<BinaryPatternType> getBinaryPatterns(boolean onlyShow, boolean fromMemory) {
        if (fromMemory && memConnection == null) {
            loadSettingsToMemory();
        }
        List<BinaryPatternType> binaryPatterns = new ArrayList<>();
        String sql = "SELECT * FROM " + BINARYPATTERNSTABLE + ((onlyShow) ? " WHERE "
                + BINARYPATTERNSHOW + " = 1" : "");
        try {
            Statement stmt = (fromMemory) ? memConnection.createStatement() : connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                binaryPatterns.add(new BinaryPatternType(rs.getString(BINARYPATTERNID), rs.getString(BINARYPATTERNNAME),
                        rs.getBoolean(BINARYPATTERNSHOW), rs.getBoolean(BINARYPATTERNNOTIFY)));
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return binaryPatterns;
    }

    /**
     * Binary patterns are matched by id; a null list changes every row.
     */
    public void updateBinaryPatternShow(List<String> ids, boolean show, boolean inMemory) {
        updateFlag(BINARYPATTERNSTABLE, BINARYPATTERNSHOW, show, BINARYPATTERNID, ids, inMemory);
    }

    public void updateBinaryPatternNotify(List<String> ids, boolean notify, boolean inMemory) {
        updateFlag(BINARYPATTERNSTABLE, BINARYPATTERNNOTIFY, notify, BINARYPATTERNID, ids, inMemory);
    }
// Brokers & Binaries

    public synchronized void insertReview(Review review) {
        // The runtime type picks the table: a BrokerReview goes to brokers, and any other Review
        // is cast to BinaryOptionReview, which fails with ClassCastException for other subclasses.
        // The column list has 37 shared columns followed by 2 broker or 6 binary columns, and each
        // VALUES list must have that many markers.
        try {
            boolean isBroker = review instanceof BrokerReview;
            String sql = "INSERT INTO " + ((isBroker) ? BROKERSTABLE : BINARIESTABLE) + " ("
                    + REVLNG + "," + REVWEBSITE + "," + REVMINDEP + "," + REVREG + "," + REVREGBY + ","
                    + REVLOGO + "," + REVVISIT + "," + REVREBATE + "," + REVRATE + "," + REVMOVING + ","
                    + REVSTAT + "," + REVFOUNDATION + "," + REVFOCUS + "," + REVCASHBACK + ","
                    + REVDESC + "," + REVCOMPINF + "," + REVCOMPIMG + "," + REVPLATFORM + ","
                    + REVPLATFORMIMG + "," + REVACC + "," + REVACCIMG + "," + REVLANGS + "," + REVLANGSIMG + ","
                    + REVWITHDRAW + "," + REVWITHDRAWIMG + "," + REVCONTACT + "," + REVCONTACTIMG + ","
                    + REVADV + "," + REVADVIMG + "," + REVDETAIL + ","
                    + REVVIDEO + "," + REVVIDEOSUB + "," + REVVIDEOHLS + ","
                    + REVVIDEODURATION + "," + REVVIDEOTHUMB + "," + REVVIDEOPOSTER + ","
                    + REVID + "," + ((isBroker) ? REVBRSCALP + "," + REVBRMAXLEV
                    + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
                    : REVBOWEBMONY + "," + REVBOONETOUCH + "," + REVBOHL + ","
                    + REVBOMINTRADE + "," + REVBOMAXRET + "," + REVBOASSETS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
            PreparedStatement ps = connection.prepareStatement(sql);
            int index = 1;
            ps.setString(index++, review.getLanguage().name());
            ps.setString(index++, review.getWebsite());
            ps.setInt(index++, review.getMinDeposit());
            ps.setBoolean(index++, review.isRegulated());
            ps.setString(index++, review.getRegulatedBy());
            ps.setString(index++, review.getLogoUrl());
            ps.setString(index++, review.getVisitUrl());
            ps.setString(index++, review.getRebate());
            ps.setInt(index++, review.getIxmebexRate());
            ps.setString(index++, review.getMoving());
            ps.setInt(index++, review.getCompanyStatus());
            ps.setString(index++, review.getFoundationTime());
            ps.setString(index++, review.getFocusKeyWord());
            ps.setString(index++, review.getCashBack());
            ps.setString(index++, review.getDescription());
            ps.setString(index++, review.getCompanyInfo());
            ps.setString(index++, review.getCompanyImages());
            ps.setString(index++, review.getPlatform());
            ps.setString(index++, review.getPlatformsImages());
            ps.setString(index++, review.getAccounts());
            ps.setString(index++, review.getAccountsImages());
            ps.setString(index++, review.getLanguages());
            ps.setString(index++, review.getLanguagesImages());
            ps.setString(index++, review.getWithdraw());
            ps.setString(index++, review.getWithdrawImages());
            ps.setString(index++, review.getContact());
            ps.setString(index++, review.getContactImages());
            ps.setString(index++, review.getAdvantage());
            ps.setString(index++, review.getAdvantageImages());
            // The detailsTax map is flattened into one string by StringUtil.concatmapKeys;
            // getReviewDetail rebuilds it with StringUtil.spliteMap.
            ps.setString(index++, (review.getDetailsTax() != null) ? StringUtil.concatmapKeys(review.getDetailsTax()) : null);
            if (review.getVideo() != null) {
                ps.setString(index++, review.getVideo().getUrl());
                ps.setString(index++, review.getVideo().getUrlSub());
                ps.setString(index++, review.getVideo().getHlsUrl());
                ps.setString(index++, review.getVideo().getDuration());
                ps.setString(index++, review.getVideo().getThumbnail());
                ps.setString(index++, review.getVideo().getPoster());
            } else {
                ps.setString(index++, null);
                ps.setString(index++, null);
                ps.setString(index++, null);
                ps.setString(index++, null);
                ps.setString(index++, null);
                ps.setString(index++, null);
            }
            // Binds the review id into the INTEGER PRIMARY KEY column, so storing the same id
            // twice fails with an SQLException that is printed.
            ps.setLong(index++, review.getId());
            if (isBroker) {
                BrokerReview broker = (BrokerReview) review;
                ps.setBoolean(index++, broker.isScalping());
                ps.setInt(index++, broker.getMaxLeverage());
            } else {
                BinaryOptionReview binary = (BinaryOptionReview) review;
                ps.setBoolean(index++, binary.isWebMoney());
                ps.setBoolean(index++, binary.isOneTouch());
                ps.setBoolean(index++, binary.isHigherLower());
                ps.setInt(index++, binary.getMinTrade());
                ps.setInt(index++, binary.getMaxReturned());
                ps.setInt(index++, binary.getAssets());
            }
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads list entries with summary columns only; lng is bound, while condition, order, count
     * and offset are put into the SQL text. condition must be non-null. Example: broker true, lng
     * "EN", count 10, offset 20, order "minDeposit DESC", condition "" gives "... FROM brokers
     * WHERE lng=? ORDER BY minDeposit DESC LIMIT 10 OFFSET 20".
     */
    public List<Review> getReviews(boolean broker, String lng, int count, int offset, String order, String condition) {
        String sql = "SELECT " + REVID + "," + REVLOGO + "," + REVFOCUS + "," + REVMOVING + "," + REVVISIT + "," + REVMINDEP + "," + REVREG + "," + REVREGBY + ","
                + ((broker) ? REVBRMAXLEV + "," + REVBRSCALP : REVBOMAXRET + "," + REVBOMINTRADE)
                + " FROM " + ((broker) ? BROKERSTABLE : BINARIESTABLE) + " WHERE " + REVLNG + "=?" + (condition.isEmpty() ? "" : " AND " + condition) + " ORDER BY "
                + order + " LIMIT " + count + " OFFSET " + offset;
        List<Review> reviews = new ArrayList<>();
        try {
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, lng);
            ResultSet rs = ps.executeQuery();
            Review review;
            while (rs.next()) {
                if (broker) {
                    review = new BrokerReview();
                    ((BrokerReview) review).setMaxLeverage(rs.getInt(REVBRMAXLEV));
                    ((BrokerReview) review).setScalping(rs.getBoolean(REVBRSCALP));
                } else {
                    review = new BinaryOptionReview();
                    ((BinaryOptionReview) review).setMaxReturned(rs.getInt(REVBOMAXRET));
                    ((BinaryOptionReview) review).setMinTrade(rs.getInt(REVBOMINTRADE));
                }
                review.setId(rs.getLong(REVID));
                review.setMoving(rs.getString(REVMOVING));
                review.setLogoUrl(rs.getString(REVLOGO));
                review.setFocusKeyWord(rs.getString(REVFOCUS));
                review.setVisitUrl(rs.getString(REVVISIT));
                review.setMinDeposit(rs.getInt(REVMINDEP));
                review.setRegulated(rs.getBoolean(REVREG));
                review.setRegulatedBy(rs.getString(REVREGBY));
                reviews.add(review);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return reviews;
    }

    /**
     * Loads every column of one review, or returns null if there is no row or the query fails.
     * Language.valueOf needs the stored lng to be a constant name. A Video object is always
     * attached, even when all its columns are NULL.
     */
    public Review getReviewDetail(boolean broker, long id) {
        String sql = "SELECT * FROM " + ((broker) ? BROKERSTABLE : BINARIESTABLE) + " WHERE " + REVID + "=" + id;
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                Review review;
                if (broker) {
                    review = new BrokerReview();
                    ((BrokerReview) review).setScalping(rs.getBoolean(REVBRSCALP));
                    ((BrokerReview) review).setMaxLeverage(rs.getInt(REVBRMAXLEV));
                } else {
                    review = new BinaryOptionReview();
                    ((BinaryOptionReview) review).setWebMoney(rs.getBoolean(REVBOWEBMONY));
                    ((BinaryOptionReview) review).setOneTouch(rs.getBoolean(REVBOONETOUCH));
                    ((BinaryOptionReview) review).setHigherLower(rs.getBoolean(REVBOHL));
                    ((BinaryOptionReview) review).setMinTrade(rs.getInt(REVBOMINTRADE));
                    ((BinaryOptionReview) review).setMaxReturned(rs.getInt(REVBOMAXRET));
                    ((BinaryOptionReview) review).setAssets(rs.getInt(REVBOASSETS));
                }
                review.setLanguage(Language.valueOf(rs.getString(REVLNG)));
                review.setWebsite(rs.getString(REVWEBSITE));
                review.setMinDeposit(rs.getInt(REVMINDEP));
                review.setRegulated(rs.getBoolean(REVREG));
                review.setRegulatedBy(rs.getString(REVREGBY));
                review.setLogoUrl(rs.getString(REVLOGO));
                review.setVisitUrl(rs.getString(REVVISIT));
                review.setRebate(rs.getString(REVREBATE));
                review.setIxmebexRate(rs.getInt(REVRATE));
                review.setMoving(rs.getString(REVMOVING));
                review.setCompanyStatus(rs.getInt(REVSTAT));
                review.setFoundationTime(rs.getString(REVFOUNDATION));
                review.setFocusKeyWord(rs.getString(REVFOCUS));
                review.setCashBack(rs.getString(REVCASHBACK));
                review.setDescription(rs.getString(REVDESC));
                review.setCompanyInfo(rs.getString(REVCOMPINF));
                review.setCompanyImages(rs.getString(REVCOMPIMG));
                review.setPlatform(rs.getString(REVPLATFORM));
                review.setPlatformsImages(rs.getString(REVPLATFORMIMG));
                review.setAccounts(rs.getString(REVACC));
                review.setAccountsImages(rs.getString(REVACCIMG));
                review.setLanguages(rs.getString(REVLANGS));
                review.setLanguagesImages(rs.getString(REVLANGSIMG));
                review.setWithdraw(rs.getString(REVWITHDRAW));
                review.setWithdrawImages(rs.getString(REVWITHDRAWIMG));
                review.setContact(rs.getString(REVCONTACT));
                review.setContactImages(rs.getString(REVCONTACTIMG));
                review.setAdvantage(rs.getString(REVADV));
                review.setAdvantageImages(rs.getString(REVADVIMG));
                review.setDetailsTax(StringUtil.spliteMap(rs.getString(REVDETAIL)));
                Video video = new Video();
                video.setUrl(rs.getString(REVVIDEO));
                video.setUrlSub(rs.getString(REVVIDEOSUB));
                video.setHlsUrl(rs.getString(REVVIDEOHLS));
                video.setDuration(rs.getString(REVVIDEODURATION));
                video.setThumbnail(rs.getString(REVVIDEOTHUMB));
                video.setPoster(rs.getString(REVVIDEOPOSTER));
                review.setVideo(video);
                review.setId(rs.getLong(REVID));
                return review;
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Empties the brokers table only; the binaries table is cleared separately by deleteBinaries.
     */
    public void deleteBrokers() {
        purgeData(BROKERSTABLE);
    }

    /**
     * Removes every signal row; the literal name is the same value as SIGNALTABLE.
     */
    public void deleteSignals() {
        purgeData("Signal");
    }

    /**
     * Removes only the signals of one category, matched exactly.
     */
    public synchronized void deleteSignals(String category) {
        try {
            PreparedStatement stmt = connection.prepareStatement("DELETE FROM " + SIGNALTABLE + " WHERE " + SIGCATEGORY + "=?");
            stmt.setString(1, category);
            stmt.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties the binaries review table only.
     */
    public void deleteBinaries() {
        purgeData(BINARIESTABLE);
    }

    // Save a data for the first time
    public synchronized void saveData(String key, String value) {
        try {
            // The literal column names key and val are the same as DATAKEY and DATAVAL. No
            // existing row is checked, so a repeated key adds another row.
            String sql = "INSERT INTO " + DATATABLE + " (key,val) VALUES (?,?)";
            PreparedStatement ps = connection.prepareStatement(sql);
            ps.setString(1, key);
            ps.setString(2, value);
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the value of the first matching row, or null when the key is missing, the stored
     * value is NULL, or the query fails.
     */
    public String getData(String key) {
        String sql = "SELECT " + DATAVAL + " FROM " + DATATABLE + " WHERE " + DATAKEY + " =?";
        String res = null;
        try {
            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, key);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                res = rs.getString(DATAVAL);
            }
            stmt.close();
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * The default replaces both a missing key and a stored NULL.
     */
    public String getData(String key, String def) {
        String res = getData(key);
        return (res != null) ? res : def;
    }

    /**
     * Removes every row with this key, including duplicates.
     */
    public synchronized void deleteData(String key) {
        try {
            PreparedStatement stmt = connection.prepareStatement("DELETE FROM " + DATATABLE + " WHERE " + DATAKEY + "=?");
            stmt.setString(1, key);
            stmt.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    // Update a data that previously saved
    public synchronized void updateData(String key, String val) {
        // Changes every row with the key; if the key does not exist, nothing is written.
        try {
            PreparedStatement stmt = connection.prepareStatement("UPDATE " + DATATABLE + " SET " + DATAVAL + "=? WHERE "
                    + DATAKEY + "=?");
            stmt.setString(1, val);
            stmt.setString(2, key);
            stmt.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Tries an update first and inserts only when no row was changed, so repeated calls keep one
     * row per key. val must be non-null because replaceAll is called on it; the update path
     * removes single quotes, so "a'b" is stored as "ab".
     */
    public synchronized void updateOrSaveData(String key, String val) {
        try {
            PreparedStatement stmt = connection.prepareStatement("UPDATE " + DATATABLE + " SET " + DATAVAL + "=?"
                    + " WHERE " + DATAKEY + "=?");
            stmt.setString(1, val.replaceAll("'", ""));
            stmt.setString(2, key);
            int count = stmt.executeUpdate();
            if (count == 0) {
                saveData(key, val);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts only when getData finds no value, so a stored value is never overwritten here.
     */
    public void updateIfNotExists(String key, String val) {
        if (getData(key) == null) {
            saveData(key, val);
        }
    }
    // EDUCATION

    public synchronized void insertEducations(List<Education> educations) {
        // An empty list returns before autoCommit is touched. Entries marked as head are skipped,
        // and each other entry needs a non-null getVideo(). The image column receives the video
        // thumbnail.
        if (educations.size() == 0) {
            return;
        }
        String sql = "INSERT INTO " + EDUTABLE + " (" + EDUID + "," + EDUTITLE + "," + EDUCATEGORY + "," + EDUIMAGE + ","
                + EDUHTML + "," + SESSION + "," + EDUDURATION + "," + EDUVIDEOURL + "," + THUMBNAILURL
                + ") VALUES (?,?,?,?,?,?,?,?,?)";
        try {
            connection.setAutoCommit(false);
            PreparedStatement ps = connection.prepareStatement(sql);
            for (Education education : educations) {
                if (education.isHead()) {
                    continue;
                }
                int counter = 1;
                ps.setLong(counter++, education.getId());
                ps.setString(counter++, education.getTitle());
                ps.setInt(counter++, education.getCategory());
                ps.setString(counter++, education.getVideo().getThumbnail());
                ps.setString(counter++, education.getContent());
                ps.setInt(counter++, education.getSessionNumber());
                ps.setString(counter++, education.getVideo().getDuration());
                ps.setString(counter++, education.getVideo().getUrl());
                ps.setString(counter++, education.getVideo().getUrl());
                ps.addBatch();
            }
            ps.executeBatch();
            ps.close();
            // Turning autoCommit back on commits the batch.
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Single-row form of insertEducations without the head check; it runs in the connection's
     * current autoCommit mode.
     */
    public synchronized void insertEducation(Education education) {
        try {
            String sql = "INSERT INTO " + EDUTABLE + " (" + EDUID + "," + EDUTITLE + "," + EDUCATEGORY + "," + EDUIMAGE + ","
                    + EDUHTML + "," + SESSION + "," + EDUDURATION + "," + EDUVIDEOURL + "," + THUMBNAILURL + ") VALUES (?,?,?,?,?,?,?,?,?)";
            PreparedStatement ps = connection.prepareStatement(sql);
            int counter = 1;
            ps.setLong(counter++, education.getId());
            ps.setString(counter++, education.getTitle());
            ps.setInt(counter++, education.getCategory());
            ps.setString(counter++, education.getVideo().getThumbnail());
            ps.setString(counter++, education.getContent());
            ps.setInt(counter++, education.getSessionNumber());
            ps.setString(counter++, education.getVideo().getDuration());
            ps.setString(counter++, education.getVideo().getUrl());
            ps.setString(counter++, education.getVideo().getUrl());
            ps.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Lists education entries without their HTML content, ordered by category. The image column
     * fills the video thumbnail and the thumbnail column fills the video poster.
     */
    public List<Education> getEducations() {
        List<Education> result = new ArrayList<>();
        String sql = "SELECT " + EDUID + ", " + EDUWPID + ", " + EDUTITLE + ", " + EDUCATEGORY + ", " + EDUIMAGE + ", " + SESSION + ", "
                + EDUDURATION + ", " + EDUVIDEOURL + "," + THUMBNAILURL + ", " + EDUORDER + " FROM " + EDUTABLE + " order by " + EDUCATEGORY;
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            while (rs.next()) {
                Education edu = new Education();
                edu.setVideo(new Video());
                edu.setId(rs.getInt(EDUID));
                edu.setTitle(rs.getString(EDUTITLE));
                edu.setCategory(rs.getInt(EDUCATEGORY));
                edu.getVideo().setThumbnail(rs.getString(EDUIMAGE));
                edu.setSessionNumber(rs.getInt(SESSION));
                edu.getVideo().setDuration(rs.getString(EDUDURATION));
                edu.getVideo().setUrl(rs.getString(EDUVIDEOURL));
                edu.getVideo().setPoster(rs.getString(THUMBNAILURL));
                result.add(edu);
            }
            stmt.close();
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Same column mapping as getEducations, plus the HTML content; returns null when the id is not
     * found.
     */
    public Education getEducation(long educationID) {
        String sql = "SELECT * FROM " + EDUTABLE + " WHERE " + EDUID + "=" + educationID + " order by " + EDUCATEGORY;
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                Education edu = new Education();
                edu.setVideo(new Video());
                edu.getVideo().setThumbnail(rs.getString(EDUIMAGE));
                edu.getVideo().setDuration(rs.getString(EDUDURATION));
                edu.getVideo().setUrl(rs.getString(EDUVIDEOURL));
                edu.getVideo().setPoster(rs.getString(THUMBNAILURL));

                edu.setId(rs.getInt(EDUID));
                edu.setTitle(rs.getString(EDUTITLE));
                edu.setCategory(rs.getInt(EDUCATEGORY));
                edu.setSessionNumber(rs.getInt(SESSION));
                edu.setContent(rs.getString(EDUHTML));
                return edu;
            }
            stmt.close();
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Matches on GID alone and reads the first row found, so for a GID stored under several
     * categories the flag comes from just one of them; false when no row is found.
     */
    public boolean isStatChangeInterested(String sigId) {
        String sql = "SELECT " + SIGISSTATUSINTEREST + " FROM " + SIGNALTABLE + " WHERE " + GID + "=?";
        boolean res = false;
        try {
            PreparedStatement stmt = connection.prepareStatement(sql);
            stmt.setString(1, sigId);
            ResultSet rs = stmt.executeQuery();
            if (rs.next()) {
                res = rs.getInt(SIGISSTATUSINTEREST) == 1;
            }
            stmt.close();
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * isWpId chooses whether the number is matched against wpid or id. Returns "" when no row is
     * found, but null when the row's html column is NULL.
     */
    public String getEducationDetail(long educationID, boolean isWpId) {
        String result = "";
        String sql = "SELECT " + EDUHTML + " FROM " + EDUTABLE + " WHERE " + ((isWpId) ? EDUWPID : EDUID) + "=" + educationID + "";
        try {
            Statement stmt = connection.createStatement();
            ResultSet rs = stmt.executeQuery(sql);
            if (rs.next()) {
                result = rs.getString(EDUHTML);
            }
            stmt.close();
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Removes every education row from the file.
     */
    public void deleteEducations() {
        try {
            connection.createStatement().executeUpdate("DELETE FROM " + EDUTABLE);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
