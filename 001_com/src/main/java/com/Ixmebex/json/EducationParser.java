/*
 * Converts a response whose "data" array lists education items into EducationType objects, one per
 * element in array order. Eleven fields are copied by their JSON keys. Any exception is caught and
 * printed, so the caller receives the items built before the failure, possibly none.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.EducationType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EducationParser {

	public static List<EducationType> getEducations(String content) {
		List<EducationType> educations = new ArrayList<EducationType>();
        try {
            JSONObject contentJsonObject = new JSONObject(content);
            JSONArray dataArray = contentJsonObject.getJSONArray("data");
            JSONObject educationJsonObject;
            EducationType education;
            // Every field is required. A missing key, or a category or session_number that is not
            // an int, throws and stops the loop at that element.
            for (int dataCounter = 0 ; dataCounter < dataArray.length() ; dataCounter++) {

                educationJsonObject = dataArray.getJSONObject(dataCounter);
                education = new EducationType();

                education.setId(educationJsonObject.getString("id"));
                education.setWpid(educationJsonObject.getString("wp_id"));
                education.setTitle(educationJsonObject.getString("title"));
                education.setCategory(educationJsonObject.getInt("category"));
                education.setLang(educationJsonObject.getString("lang"));
                education.setImage_uri(educationJsonObject.getString("image_uri"));
                education.setHtml(educationJsonObject.getString("html"));
                education.setSession_number(educationJsonObject.getInt("session_number"));
                education.setDuration(educationJsonObject.getString("duration"));
                education.setVideo_url(educationJsonObject.getString("video_url"));
                education.setVideo_poster(educationJsonObject.getString("video_poster"));

                // The item is added only after all of its setters succeed, so a failing element
                // never appears half-filled in the list.
                educations.add(education);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return educations;
	}

}
