/*
 * Turns a calendar JSON response into Row models, and a JSON array of past releases into
 * EventHistory models. getRows uses org.json only to find the "events" and "holidays" arrays. It
 * then passes each array's text to Jackson, which binds it into Row objects, and appends the
 * holidays after the events. gethistory reads each field directly with org.json and formats the
 * release timestamp.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.economicCalendar.EventHistory;
import com.Ixmebex.model.economicCalendar.Row;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ECEventParser {

	public static List<Row> getRows(String content) {

		// Malformed text throws JSONException here, outside the try, so the exception reaches the
		// caller.
		JSONObject root = new JSONObject(content);
		ObjectMapper objectMapper = new ObjectMapper();
		List<Row> rows = null;

		try {

			// isNull is true both for a missing key and for an explicit JSON null. Either case
			// gives an empty event list, not null, so holidays can still be appended.
			if (!root.isNull("events"))
				rows = objectMapper.readValue(root.getJSONArray("events").toString(), new TypeReference<List<Row>>() {
				});
			else
				rows = new ArrayList<Row>();

			if (!root.isNull("holidays")) {
				List<Row> holidays = objectMapper.readValue(root.getJSONArray("holidays").toString(), new TypeReference<List<Row>>() {
				});
				for (Row holiday : holidays) {
					// Only holidays get this copy of country into countryId. Event rows keep
					// whatever countryId Jackson bound.
					holiday.setCountryId(holiday.getCountry());
				}
				rows.addAll(holidays);
			}
			
		} catch (IOException e) {
			// After an IOException, rows is still null if binding the events failed. It holds only
			// the events if binding the holidays failed. The caller receives that value.
			e.printStackTrace();
		}

		return rows;
	}

	/**
	 * Builds one EventHistory per element, splitting releaseDate (epoch milliseconds) into a date
	 * string, a 24-hour "HH:mm" time string, and the raw value. Both formats use the
	 * device default time zone. Any missing field throws JSONException to the caller.
	 */
	public static List<EventHistory> gethistory(JSONArray content) {
		List<EventHistory> result = new ArrayList<EventHistory>();
		// Both formatters use the default time zone. Example: releaseDate 0 read in a UTC zone
		// gives "1970-01-01" and "00:00".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
		for (int i = 0; i < content.length(); i++) {
					JSONObject item = content.getJSONObject(i);
					result.add(new EventHistory(item.getString("actual"), item.getString("previous"), item.getString("forecast"), item.getString("actualRevise"),
							dateFormat.format(new Date(item.getLong("releaseDate"))), timeFormat.format(new Date(item.getLong("releaseDate"))), item.getLong("releaseDate")));
		}
		return result;
	}

}
