/*
 * Checks the rules beneath the signal pages without the UI: SignalParser on hand-built JSON,
 * AccessLevelUtil against the signed-in user's plan and the served masks, and dbHelperSQLite's
 * storage. The storage tests cover filters, follow-up status changes, failed batches and batches
 * from two threads. The signal helper builds one JSON signal per call, always PENDING with access
 * levels OptionPro and VIP; tests vary it with string replace. signalsInFile opens its own JDBC
 * connection to count what reached the database file.
 */
package com.Ixmebex;

import static com.Ixmebex.StandIn.*;
import static org.junit.jupiter.api.Assertions.*;

import com.Ixmebex.accesslevel.AccessLevelUtil;
import com.Ixmebex.constant.FileConstant;
import com.Ixmebex.enumIxmebex.SignalStatus;
import com.Ixmebex.enumIxmebex.UserPlan;
import com.Ixmebex.json.SignalParser;
import com.Ixmebex.model.PatternType;
import com.Ixmebex.model.Signal;
import com.Ixmebex.model.WatchType;
import com.Ixmebex.repository.dbHelperSQLite;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules the signal pages rest on: parsing, the access levels and the stored signals' filters. */
class SignalRulesTest {

    @BeforeAll
    static void signInDemo() throws Exception {
        signIn();
    }

    /**
     * Builds one signal as JSON text, with patternTime and signalUpdateTime both set to time.
     * extra is spliced in before the closing brace, so it must start with a comma when it is not
     * empty.
     */
    private static String signal(String id, String category, String pattern, String symbol, int tf, long time, String extra) {
        return "{\"id\":\"" + id + "\",\"category\":\"" + category + "\",\"patternId\":\"" + pattern + "\",\"title\":\"t\","
                + "\"symbol\":{\"id\":\"" + symbol + "\"},\"timeframe\":{\"index\":" + tf + "},\"isBullish\":true,"
                + "\"wasBullish\":false,\"status\":\"PENDING\",\"patternTime\":" + time + ",\"signalUpdateTime\":" + time
                + ",\"notify\":true,\"thumbnail\":\"http://asset.signals.example/s.png\",\"accessLevel\":[\"OptionPro\",\"VIP\"]" + extra + "}";
    }

    @Test
    void parserReadsEachSignalAndSkipsOnesWithMissingFields() {
        // P3 has no quality and P4 has status REVIEWED; the parser drops both, leaving P1 and P2
        // in input order.
        List<Signal> signals = SignalParser.getSignals("[" + signal("P1", "BinaryOptions", "CallPut", "EURUSD", 3, 1000, ",\"quality\":70,\"signalTime\":1500")
                + "," + signal("P2", "TradingSignal", "Hammer", "GBPUSD", 5, 2000, ",\"quality\":80")
                + "," + signal("P3", "TradingSignal", "Hammer", "GBPUSD", 5, 3000, "")
                + "," + signal("P4", "TradingSignal", "Hammer", "GBPUSD", 5, 4000, ",\"quality\":80").replace("PENDING", "REVIEWED") + "]");
        assertEquals(List.of("P1", "P2"), signals.stream().map(Signal::getId).collect(Collectors.toList()));
        Signal first = signals.get(0);
        assertEquals(3, first.getTimeframeId());
        assertEquals("EURUSD", first.getSymbol());
        // The accessLevel array is joined with commas into one string.
        assertEquals("OptionPro,VIP", first.getAccessLevel());
        assertEquals(SignalStatus.PENDING, first.getStatus());
        // The db time is signalTime when present (1500 for P1) and otherwise signalUpdateTime
        // (2000 for P2).
        assertEquals(1500, first.getDbTime());
        assertEquals(2000, signals.get(1).getDbTime());
    }

    @Test
    void accessFollowsThePlanTheStatusAndTheServedMasks() {
        // The masks below assume the user is VIP, so this check guards the rest of the test.
        assertEquals(UserPlan.VIP, Main.user.getUserPlan());
        // Checked by status: PENDING passes with VIP in the mask, OPEN fails without it, TP passes
        // on a Free-only mask, and ANALYSE does not.
        assertTrue(AccessLevelUtil.hasAccess("TradingPro,VIP", SignalStatus.PENDING));
        assertFalse(AccessLevelUtil.hasAccess("Free,TradingPro", SignalStatus.OPEN));
        assertTrue(AccessLevelUtil.hasAccess("Free", SignalStatus.TP));
        assertFalse(AccessLevelUtil.hasAccess("Free", SignalStatus.ANALYSE));
        // data/accessLevels.json: HeadShoulders on M15 is for TradingPro and VIP, on H1 for every plan
        assertTrue(AccessLevelUtil.hasTF("HeadShoulders", 3));
        // hasTF uses the current user's plan, so the VIP user passes on timeframe index 3 but not
        // on index 1.
        assertFalse(AccessLevelUtil.hasTF("HeadShoulders", 1));
        // The three-argument form takes the plan directly: Free is refused on index 3 but allowed
        // on index 5.
        assertFalse(AccessLevelUtil.hasAccess("HeadShoulders", 3, UserPlan.Free));
        assertTrue(AccessLevelUtil.hasAccess("HeadShoulders", 3, UserPlan.VIP));
        assertTrue(AccessLevelUtil.hasAccess("HeadShoulders", 5, UserPlan.Free));
    }

    @Test
    void storedSignalsAreFilteredByCategoryPatternSymbolsAndTime() {
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        // Four signals over two test symbols: three binary-option signals across two patterns, and
        // one technical-analysis signal.
        db.insertSignals(SignalParser.getSignals("[" + signal("R1", "BinaryOptions", "SIXTYSeconds", "TST1", 1, 1000, ",\"quality\":1")
                + "," + signal("R2", "BinaryOptions", "CallPut", "TST1", 2, 2000, ",\"quality\":1")
                + "," + signal("R3", "BinaryOptions", "CallPut", "TST2", 1, 3000, ",\"quality\":1")
                + "," + signal("R4", "TechnicalAnalysis", "Triangle", "TST1", 5, 4000, ",\"quality\":1") + "]"));
        Set<String> both = Set.of("TST1", "TST2");
        // ALL matches any pattern, and results come newest first: R3 (3000), then R2 (2000), then
        // R1 (1000).
        assertEquals(List.of("R3", "R2", "R1"), ids(db.getSignals("BinaryOptions", "ALL", both, 10, 0, Long.MAX_VALUE)));
        assertEquals(List.of("R2"), ids(db.getSignals("BinaryOptions", "CallPut", both, 10, 0, Long.MAX_VALUE)));
        assertEquals(List.of("R1"), ids(db.getSignals("BinaryOptions", "SIXTYSeconds", both, 10, 0, Long.MAX_VALUE)));
        assertEquals(List.of("R3"), ids(db.getSignals("BinaryOptions", "ALL", Set.of("TST2"), 10, 0, Long.MAX_VALUE)));
        // With bounds 2000 and 3000, only R2 (time 2000) comes back and R3 (time 3000) does not.
        assertEquals(List.of("R2"), ids(db.getSignals("BinaryOptions", "ALL", both, 10, 2000, 3000)));
        // A limit of 1 keeps only the newest, R3.
        assertEquals(List.of("R3"), ids(db.getSignals("BinaryOptions", "ALL", both, 1, 0, Long.MAX_VALUE)));
        // The category keeps the technical signal apart from the binary ones.
        assertEquals(List.of("R4"), ids(db.getSignals("TechnicalAnalysis", "ALL", Set.of("TST1"), 10, 0, Long.MAX_VALUE)));
    }

    @Test
    void followedSignalWhoseStatusChangesInABatchIsMovedUp() {
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        String pending = signal("F1", "TechnicalAnalysis", "Triangle", "TST3", 5, 1000, ",\"quality\":1");
        db.insertSignals(SignalParser.getSignals("[" + pending + "]"));
        Signal followed = db.getSignal("F1");
        // Marks the stored signal as followed before the later batch arrives.
        followed.setStatChangeInterest(true);
        db.updateSignalStatusInterested(followed, "TechnicalAnalysis");

        // The same id arrives again with status OPEN and update time 5000, and the stored row
        // takes both values.
        db.insertSignals(SignalParser.getSignals("[" + pending.replace("PENDING", "OPEN").replace("\"signalUpdateTime\":1000", "\"signalUpdateTime\":5000") + "]"));
        assertEquals(SignalStatus.OPEN, db.getSignal("F1").getStatus());
        assertEquals(5000, db.getSignal("F1").getDbTime());
    }

    /** A reply naming a signal twice fails its batch; the writes after it still reach the file. */
    @Test
    void failedBatchLeavesLaterWritesCommitted() throws Exception {
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        String twice = signal("D1", "TradingSignal", "Hammer", "TST3", 5, 1000, ",\"quality\":1");
        // The batch holding D1 twice fails; D2 is then written on its own and counted through a
        // separate connection, which sees only committed rows.
        db.insertSignals(SignalParser.getSignals("[" + twice + "," + twice + "]"));
        db.insertSignal(SignalParser.getSignal(signal("D2", "TradingSignal", "Hammer", "TST3", 5, 2000, ",\"quality\":1")));
        assertEquals(1, signalsInFile("GID='D2'"));
    }

    /** Batches stored from two connection threads at once, one of them failing, as two pages' replies may. */
    @Test
    void batchesOfTwoThreadsAtOnceKeepEveryGoodRow() throws Exception {
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        String twice = signal("T0", "TradingSignal", "Hammer", "TST4", 5, 1000, ",\"quality\":1");
        // One thread repeats a failing batch 100 times while the main thread stores 100 good
        // single-signal batches, T1 to T100, each with its own time.
        Thread failing = new Thread(() -> {
            for (int i = 0; i < 100; i++)
                db.insertSignals(SignalParser.getSignals("[" + twice + "," + twice + "]"));
        });
        failing.start();
        for (int i = 0; i < 100; i++)
            db.insertSignals(SignalParser.getSignals("[" + signal("T" + (i + 1), "TechnicalAnalysis", "Triangle", "TST4", 5, 1000 + i, ",\"quality\":1") + "]"));
        failing.join();
        // All 100 good rows must be committed despite interleaving with the failures. T0 is a
        // TradingSignal, so the count leaves it out.
        assertEquals(100, signalsInFile("category='TechnicalAnalysis' AND symbol='TST4'"));
    }

    @Test
    void watchTypesOfAPatternIncludeItsBinaryTypes() {
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        // the settings copied to memory, as the settings page has them
        db.getWatchTypes("none");
        PatternType binaryOnly = new PatternType();
        binaryOnly.setId("W1");
        binaryOnly.setWatchCallput(true);
        binaryOnly.setWatch60(true);
        PatternType technical = new PatternType();
        technical.setId("W2");
        technical.setWatchTechnical(true);
        technical.setWatchTouch(true);
        // The finally block calls clearMemoryDatabase so the W1 and W2 patterns do not remain for
        // later tests.
        db.insertPatterns(List.of(binaryOnly, technical), true);
        try {
            // Within each pattern, the binary or technical types come back in this order: CallPut
            // before SIXTYSeconds, TechnicalAnalysis before Touch.
            assertEquals(List.of(WatchType.CallPut, WatchType.SIXTYSeconds), db.getWatchTypes("W1"));
            assertEquals(List.of(WatchType.TechnicalAnalysis, WatchType.Touch), db.getWatchTypes("W2"));
        } finally {
            db.clearMemoryDatabase();
        }
    }

    /** The signals matching the condition that the database file holds, as another program reading it sees them. */
    private static int signalsInFile(String condition) throws Exception {
        // Opens a fresh connection to the file path built from FileConstant and closes it through
        // try-with-resources; the condition is pasted into the SQL as given.
        try (Connection file = DriverManager.getConnection("jdbc:sqlite:" + FileConstant.Main_Directory + File.separator + FileConstant.database_Directory)) {
            return file.createStatement().executeQuery("SELECT COUNT(*) FROM Signal WHERE " + condition).getInt(1);
        }
    }

    /**
     * Keeps only the ids, in result order, for list comparisons.
     */
    private static List<String> ids(List<Signal> signals) {
        return signals.stream().map(Signal::getId).collect(Collectors.toList());
    }
}
