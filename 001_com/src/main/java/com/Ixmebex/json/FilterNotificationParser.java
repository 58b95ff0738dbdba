/*
 * Builds a tree of Header objects from a JSON array of filter settings. Each header's child list
 * holds one of four node shapes: Root with Content children, flat Content, Bo_Root with Bo_Content
 * children, or flat Bo_Content. The type field of the header's first child picks the shape.
 * getHeaderList reads capitalised keys ("ID", "Label", "Items", "Type", "AcceptableCatId").
 * getHeaderListFromFile reads camel-case keys that match the model getter names. Both methods
 * catch JSONException and return the headers completed before the error.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.filterNotif.Bo_Content;
import com.Ixmebex.model.filterNotif.Bo_Root;
import com.Ixmebex.model.filterNotif.Content;
import com.Ixmebex.model.filterNotif.Header;
import com.Ixmebex.model.filterNotif.Root;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterNotificationParser {

	/**
	 * Parses the capitalised-key form. Because the method is static synchronized, it shares the
	 * class lock with getHeaderListFromFile, and the two never run at the same time.
	 */
	public static synchronized List<Header> getHeaderList(String contentStr) {
		List<Header> headers = new ArrayList<Header>();
		try {
			JSONObject headerObject;
			JSONObject rootObject;
			JSONObject contentJsonObject;
			JSONObject bo_rootJsonObject;
			JSONObject bo_contentJsonObject;
			// The top-level text must be a JSON array. An object or malformed text throws here,
			// and an empty list is returned.
			JSONArray headerArray = new JSONArray(contentStr);
			for (int headerIndex = 0; headerIndex < headerArray.length(); headerIndex++) {

				headerObject = headerArray.getJSONObject(headerIndex);
				String headerId = headerObject.getString("ID");
				String headerLabel = headerObject.getString("Label");
				Header header = new Header(headerId, headerLabel);
				JSONArray firstLevel = headerObject.getJSONArray("Items");
				// The first item's Type alone decides the shape for the whole header. Later items
				// are parsed as that shape whatever their own Type says. An empty Items array
				// throws here, which ends parsing with the headers gathered so far.
				String type = firstLevel.getJSONObject(0).getString("Type");
				// The comparison ignores case, so "Root" and "ROOT" both choose this branch.
				if (type.equalsIgnoreCase("root")) {

					// Root shape: each item becomes a Root, and that item's own Items array
					// supplies the Root's Content children.
					for (int rootIndex = 0; rootIndex < firstLevel.length(); rootIndex++) {
						rootObject = firstLevel.getJSONObject(rootIndex);
						String rootId = rootObject.getString("ID");
						String rootLabel = rootObject.getString("Label");
						Root root = new Root(rootId, rootLabel);
						JSONArray contentArray = rootObject.getJSONArray("Items");
						for (int contentIndex = 0; contentIndex < contentArray.length(); contentIndex++) {

							contentJsonObject = contentArray.getJSONObject(contentIndex);
							String contentId = contentJsonObject.getString("ID");
							String contentLabel = contentJsonObject.getString("Label");
							// show and notify are required. If either is missing or not boolean,
							// parsing stops for this header and every later one.
							boolean contentShow = contentJsonObject.getBoolean("show");
							boolean contentNotify = contentJsonObject.getBoolean("notify");
							Content content = new Content(contentId, contentLabel, contentShow, contentNotify);
							root.getSignalTypes().add(content);

						}
						// The Root is attached only after all of its children parse. An error
						// inside a child means this header is never added.
						header.getSignalTypes().add(root);
					}

				} else if (type.equalsIgnoreCase("content")) {
					for (int contentIndex = 0; contentIndex < firstLevel.length(); contentIndex++) {

						contentJsonObject = firstLevel.getJSONObject(contentIndex);
						String contentId = contentJsonObject.getString("ID");
						String contentLabel = contentJsonObject.getString("Label");
						boolean contentShow = contentJsonObject.getBoolean("show");
						boolean contentNotify = contentJsonObject.getBoolean("notify");
						Content content = new Content(contentId, contentLabel, contentShow, contentNotify);
						header.getSignalTypes().add(content);

					}

				} else if (type.equalsIgnoreCase("bo_root")) {

					// Bo_Root shape: like Root, except that the children are Bo_Content nodes,
					// which may also carry category ids.
					for (int bo_rootIndex = 0; bo_rootIndex < firstLevel.length(); bo_rootIndex++) {
						bo_rootJsonObject = firstLevel.getJSONObject(bo_rootIndex);
						String bo_rootId = bo_rootJsonObject.getString("ID");
						String bo_rootLabel = bo_rootJsonObject.getString("Label");
						Bo_Root bo_root = new Bo_Root(bo_rootId, bo_rootLabel);
						JSONArray bo_ContentJsonArray = bo_rootJsonObject.getJSONArray("Items");
						for (int bo_contentIndex = 0; bo_contentIndex < bo_ContentJsonArray.length(); bo_contentIndex++) {

							bo_contentJsonObject = bo_ContentJsonArray.getJSONObject(bo_contentIndex);
							String bo_contentId = bo_contentJsonObject.getString("ID");
							String bo_contentLabel = bo_contentJsonObject.getString("Label");
							boolean bo_contentShow = bo_contentJsonObject.getBoolean("show");
							boolean bo_contentNotify = bo_contentJsonObject.getBoolean("notify");
							Bo_Content bo_content = new Bo_Content(bo_contentId, bo_contentLabel, bo_contentShow, bo_contentNotify);
							// AcceptableCatId is optional. When it is absent, nothing is added to
							// the node's category-id list.
							if (bo_contentJsonObject.has("AcceptableCatId")) {
								JSONArray AcceptableCatIdArray = bo_contentJsonObject.getJSONArray("AcceptableCatId");
								for (int AcceptableCatIdIndex = 0; AcceptableCatIdIndex < AcceptableCatIdArray.length(); AcceptableCatIdIndex++) {
									// Ids are stored as strings in array order, and duplicates are
									// kept.
									String acceptableCatId = AcceptableCatIdArray.getString(AcceptableCatIdIndex);
									bo_content.getAcceptableCatIdStrings().add(acceptableCatId);

								}
							}
							bo_root.getSignalTypes().add(bo_content);

						}
						header.getSignalTypes().add(bo_root);

					}

				} else {

					// Any other Type value falls through to this branch and gives flat Bo_Content
					// leaves. Example: both "bo_content" and "xyz" land here.
					for (int bo_contentIndex = 0; bo_contentIndex < firstLevel.length(); bo_contentIndex++) {

						bo_contentJsonObject = firstLevel.getJSONObject(bo_contentIndex);
						String bo_contentId = bo_contentJsonObject.getString("ID");
						String bo_contentLabel = bo_contentJsonObject.getString("Label");
						boolean bo_contentShow = bo_contentJsonObject.getBoolean("show");
						boolean bo_contentNotify = bo_contentJsonObject.getBoolean("notify");
						Bo_Content bo_content = new Bo_Content(bo_contentId, bo_contentLabel, bo_contentShow, bo_contentNotify);
						if (bo_contentJsonObject.has("AcceptableCatId")) {
							JSONArray AcceptableCatIdArray = bo_contentJsonObject.getJSONArray("AcceptableCatId");
							for (int AcceptableCatIdIndex = 0; AcceptableCatIdIndex < AcceptableCatIdArray.length(); AcceptableCatIdIndex++) {
								String acceptableCatId = AcceptableCatIdArray.getString(AcceptableCatIdIndex);
								bo_content.getAcceptableCatIdStrings().add(acceptableCatId);

							}
						}
						header.getSignalTypes().add(bo_content);

					}

				}

				// A header is added only after its whole subtree has parsed, so the list never
				// holds a partly built header.
				headers.add(header);

			}

		} catch (JSONException e) {
			// Parsing stops at the first error. Example: with three headers where the second lacks
			// Label, the result holds only the first.
			e.printStackTrace();
		}
		return headers;

	}

	/**
	 * Mirrors getHeaderList branch for branch, but reads the camel-case keys id, label and
	 * signalTypes. A change to one node shape needs the same change in both methods.
	 */
	public static synchronized List<Header> getHeaderListFromFile(String contnetStr) {
		List<Header> headers = new ArrayList<Header>();
		try {
			JSONObject headerObject;
			JSONObject rootObject;
			JSONObject contentJsonObject;
			JSONObject bo_rootJsonObject;
			JSONObject bo_contentJsonObject;
			// As in getHeaderList, the top-level text must be an array. Otherwise an empty list is
			// returned.
			JSONArray headerArray = new JSONArray(contnetStr);
			for (int headerIndex = 0; headerIndex < headerArray.length(); headerIndex++) {

				headerObject = headerArray.getJSONObject(headerIndex);
				String headerId = headerObject.getString("id");
				String headerLabel = headerObject.getString("label");
				Header header = new Header(headerId, headerLabel);
				JSONArray firstLevel = headerObject.getJSONArray("signalTypes");
				// The shape key here is filterType. The same first-item rule applies, and an empty
				// signalTypes array fails in the same way.
				String type = firstLevel.getJSONObject(0).getString("filterType");
				if (type.equalsIgnoreCase("root")) {

					for (int rootIndex = 0; rootIndex < firstLevel.length(); rootIndex++) {
						rootObject = firstLevel.getJSONObject(rootIndex);
						String rootId = rootObject.getString("id");
						String rootLabel = rootObject.getString("label");
						Root root = new Root(rootId, rootLabel);
						// Children of a Root are nested under signalTypes, the same key used at
						// the header level.
						JSONArray contentArray = rootObject.getJSONArray("signalTypes");
						for (int contentIndex = 0; contentIndex < contentArray.length(); contentIndex++) {

							contentJsonObject = contentArray.getJSONObject(contentIndex);
							String contentId = contentJsonObject.getString("id");
							String contentLabel = contentJsonObject.getString("label");
							boolean contentShow = contentJsonObject.getBoolean("show");
							boolean contentNotify = contentJsonObject.getBoolean("notify");
							Content content = new Content(contentId, contentLabel, contentShow, contentNotify);
							root.getSignalTypes().add(content);

						}
						header.getSignalTypes().add(root);
					}

				} else if (type.equalsIgnoreCase("content")) {
					for (int contentIndex = 0; contentIndex < firstLevel.length(); contentIndex++) {

						contentJsonObject = firstLevel.getJSONObject(contentIndex);
						String contentId = contentJsonObject.getString("id");
						String contentLabel = contentJsonObject.getString("label");
						boolean contentShow = contentJsonObject.getBoolean("show");
						boolean contentNotify = contentJsonObject.getBoolean("notify");
						Content content = new Content(contentId, contentLabel, contentShow, contentNotify);
						header.getSignalTypes().add(content);

					}

				} else if (type.equalsIgnoreCase("bo_root")) {

					for (int bo_rootIndex = 0; bo_rootIndex < firstLevel.length(); bo_rootIndex++) {
						bo_rootJsonObject = firstLevel.getJSONObject(bo_rootIndex);
						String bo_rootId = bo_rootJsonObject.getString("id");
						String bo_rootLabel = bo_rootJsonObject.getString("label");
						Bo_Root bo_root = new Bo_Root(bo_rootId, bo_rootLabel);
						JSONArray bo_ContentJsonArray = bo_rootJsonObject.getJSONArray("signalTypes");
						for (int bo_contentIndex = 0; bo_contentIndex < bo_ContentJsonArray.length(); bo_contentIndex++) {

							bo_contentJsonObject = bo_ContentJsonArray.getJSONObject(bo_contentIndex);
							String bo_contentId = bo_contentJsonObject.getString("id");
							String bo_contentLabel = bo_contentJsonObject.getString("label");
							boolean bo_contentShow = bo_contentJsonObject.getBoolean("show");
							boolean bo_contentNotify = bo_contentJsonObject.getBoolean("notify");
							Bo_Content bo_content = new Bo_Content(bo_contentId, bo_contentLabel, bo_contentShow, bo_contentNotify);
							// Category ids are read from acceptableCatIdStrings here, not from
							// AcceptableCatId. When the key is absent, the list is left untouched.
							if (bo_contentJsonObject.has("acceptableCatIdStrings")) {
								JSONArray AcceptableCatIdArray = bo_contentJsonObject.getJSONArray("acceptableCatIdStrings");
								for (int AcceptableCatIdIndex = 0; AcceptableCatIdIndex < AcceptableCatIdArray.length(); AcceptableCatIdIndex++) {
									String acceptableCatId = AcceptableCatIdArray.getString(AcceptableCatIdIndex);
									bo_content.getAcceptableCatIdStrings().add(acceptableCatId);

								}
							}
							bo_root.getSignalTypes().add(bo_content);

						}
						header.getSignalTypes().add(bo_root);

					}

				} else {

					// Any unrecognised filterType gives flat Bo_Content leaves directly under the
					// header.
					for (int bo_contentIndex = 0; bo_contentIndex < firstLevel.length(); bo_contentIndex++) {

						bo_contentJsonObject = firstLevel.getJSONObject(bo_contentIndex);
						String bo_contentId = bo_contentJsonObject.getString("id");
						String bo_contentLabel = bo_contentJsonObject.getString("label");
						boolean bo_contentShow = bo_contentJsonObject.getBoolean("show");
						boolean bo_contentNotify = bo_contentJsonObject.getBoolean("notify");
						Bo_Content bo_content = new Bo_Content(bo_contentId, bo_contentLabel, bo_contentShow, bo_contentNotify);
						if (bo_contentJsonObject.has("acceptableCatIdStrings")) {
							JSONArray AcceptableCatIdArray = bo_contentJsonObject.getJSONArray("acceptableCatIdStrings");
							for (int AcceptableCatIdIndex = 0; AcceptableCatIdIndex < AcceptableCatIdArray.length(); AcceptableCatIdIndex++) {
								String acceptableCatId = AcceptableCatIdArray.getString(AcceptableCatIdIndex);
								bo_content.getAcceptableCatIdStrings().add(acceptableCatId);

							}
						}
						header.getSignalTypes().add(bo_content);

					}

				}

				// As above, a header is added only after its whole subtree has parsed.
				headers.add(header);

			}

		} catch (JSONException e) {
			// Headers parsed before the failing one are still returned.
			e.printStackTrace();
		}
		return headers;

	}

}
