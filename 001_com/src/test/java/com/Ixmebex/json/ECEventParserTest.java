/*
 * Checks that calendar JSON parses into rows, with events first and then holidays, and history
 * records whose times are on the 24-hour clock. It also checks that the database, when given
 * stored holidays and events, returns only the holidays, grouped by day of year. Times are built
 * in the system zone through `at`, as are the day keys read back.
 */
package com.Ixmebex.json;

import static org.junit.jupiter.api.Assertions.*;

import com.Ixmebex.StandIn;
import com.Ixmebex.model.economicCalendar.ActualType;
import com.Ixmebex.model.economicCalendar.EventHistory;
import com.Ixmebex.model.economicCalendar.EventType;
import com.Ixmebex.model.economicCalendar.Row;
import com.Ixmebex.repository.dbHelperSQLite;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.jupiter.api.Test;

/**
 * The calendar's parsing and the database's holiday grouping the calendar page rests on.
 */
class ECEventParserTest {

    static long at(LocalDateTime time) {
        // Uses the system zone, so the expected dates, times and day-of-year keys agree with
        // local-time formatting.
        return time.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    void rowsAreTheEventsThenTheHolidaysKeyedByTheirCountry() {
        // One event and one holiday. The unknown key must be ignored, and the holiday's "country"
        // fills countryId.
        List<Row> rows = ECEventParser.getRows("{\"events\":[{\"id\":1,\"event\":\"CPI\",\"countryId\":\"GB\",\"imp\":3,"
                + "\"actualType\":\"Worse\",\"date\":1000,\"eventType\":\"Tentative\",\"unknown\":0}],"
                + "\"holidays\":[{\"id\":2,\"event\":\"Bank Holiday\",\"country\":\"GB\",\"date\":2000}]}");
        assertEquals(2, rows.size());
        // The event's actualType is read back through getReviseType.
        assertEquals(ActualType.Worse, rows.get(0).getReviseType());
        assertEquals(EventType.Tentative, rows.get(0).getEventType());
        // With no actual value in the JSON, actual comes back as an empty string, not null.
        assertEquals("", rows.get(0).getActual());
        assertNull(rows.get(1).getEventType());
        assertEquals("GB", rows.get(1).getCountryId());
        assertEquals(2000, rows.get(1).getDate().getTime());

        // Null arrays give an empty list, whereas an imp that is not a number makes the whole
        // parse return null.
        assertEquals(List.of(), ECEventParser.getRows("{\"events\":null,\"holidays\":null}"));
        assertNull(ECEventParser.getRows("{\"events\":[{\"imp\":\"high\"}]}"));
    }

    @Test
    void historyTimesAreOnTheTwentyFourHourClock() {
        // 13:45 is past noon, so a 12-hour format would show 01:45.
        long release = at(LocalDateTime.of(2026, 3, 4, 13, 45));
        List<EventHistory> history = ECEventParser.gethistory(new JSONArray("[{\"actual\":\"2.1%\",\"previous\":\"2.0%\","
                + "\"forecast\":\"2.2%\",\"actualRevise\":\"Worse\",\"releaseDate\":" + release + "}]"));
        assertEquals("2026-03-04", history.get(0).getDateString());
        assertEquals("13:45", history.get(0).getTimeString());
        assertEquals("Worse", history.get(0).getActualRevise());
    }

    @Test
    void holidaysAreGroupedByTheirDayAndEventsLeftOut() throws Exception {
        StandIn.start();
        dbHelperSQLite db = dbHelperSQLite.getInstance();
        LocalDate day = LocalDate.of(2020, 2, 3);
        // Two local midnights a day apart. 2020-02-03 is day 34, so day + 1 stays in the same
        // year.
        long first = at(day.atStartOfDay()), second = at(day.plusDays(1).atStartOfDay());
        // An event on the first day, an hour after midnight, inserted beside the holidays. It must
        // not appear in the grouping.
        Row event = new Row(99003, "GDP", "US", "US", "us", "USD", 2, "1%", "", "", null, "", new java.util.Date(first + 3600000),
                EventType.Normal, false);
        // Ids in the 99000s are deleted again in finally, so the rows do not leak into other
        // tests.
        db.insertECEvents(List.of(holiday(99001, "GB", first), holiday(99002, "US", first + 60000), holiday(99004, "CA", second), event));
        try {
            Map<Integer, List<Row>> holidays = db.getECHolidays(first, second + 86400000);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(first);
            // GB and US share the first day, in time order, since US is a minute later. Holiday
            // rows carry their country as the flag.
            assertEquals(List.of("GB", "US"), holidays.get(c.get(Calendar.DAY_OF_YEAR)).stream().map(Row::getFlag).toList());
            assertEquals(List.of("CA"), holidays.get(c.get(Calendar.DAY_OF_YEAR) + 1).stream().map(Row::getCountryId).toList());
            // Only two days are keyed: the event adds no day, and CA is alone on the second.
            assertEquals(2, holidays.size());
        } finally {
            db.deleteECEvents(List.of(99001L, 99002L, 99003L, 99004L));
        }
    }

    static Row holiday(int id, String country, long date) {
        // Builds the holiday through the parser itself, so it has the same fields as a holiday
        // read from the feed.
        return ECEventParser.getRows("{\"events\":[],\"holidays\":[{\"id\":" + id + ",\"event\":\"Holiday\",\"country\":\""
                + country + "\",\"date\":" + date + "}]}").get(0);
    }
}
