/*
 * Builds a MainSetting from a JSON object that holds five category objects: symbol, timeFrame,
 * technicalAnalysis, tradingSignals and binaryOptions. getCategory reads them in that fixed order
 * and passes each one to getJsonCategory. getJsonCategory maps commaSeparated, the optional
 * nameStrings and the subCategories array into a Category. A JSONException anywhere stops parsing
 * and is printed, and the MainSetting is returned with only the categories set before the failure.
 */
package com.Ixmebex.json;

import com.Ixmebex.enumIxmebex.SignalTypeStatus;
import com.Ixmebex.model.setting.Category;
import com.Ixmebex.model.setting.MainSetting;
import com.Ixmebex.model.setting.SubCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryParser {
	
	public synchronized static MainSetting getCategory(String content) {
		MainSetting mainSetting = new MainSetting();
		try {
			// Example: if tradingSignals is missing, symbol, timeFrame and technicalAnalysis are
			// already set, while tradingSignals and binaryOptions keep whatever values MainSetting
			// starts with.
			JSONObject jsonObject = new JSONObject(content);
			JSONObject symbolJsonObject = jsonObject.getJSONObject("symbol");
			Category symbol = getJsonCategory(symbolJsonObject);
			mainSetting.setSymbol(symbol);
			JSONObject timeFrameJsonObject = jsonObject.getJSONObject("timeFrame");
			Category timeFrame = getJsonCategory(timeFrameJsonObject);
			mainSetting.setTimeFrame(timeFrame);
			JSONObject technicalAnalysisJsonObject = jsonObject.getJSONObject("technicalAnalysis");
			Category technicalAnalysis = getJsonCategory(technicalAnalysisJsonObject);
			mainSetting.setTechnicalAnalysis(technicalAnalysis);
			JSONObject tradingSignalsJsonObject = jsonObject.getJSONObject("tradingSignals");
			Category tradingSignals = getJsonCategory(tradingSignalsJsonObject);
			mainSetting.setTradingSignals(tradingSignals);
			JSONObject binaryOptionsJsonObject = jsonObject.getJSONObject("binaryOptions");
			Category binaryOptions = getJsonCategory(binaryOptionsJsonObject);
			mainSetting.setBinaryOptions(binaryOptions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainSetting;
	}
	
	/**
	 * commaSeparated and subCategories are required. If either is missing, JSONException is thrown
	 * back to getCategory.
	 */
	private static Category getJsonCategory(JSONObject categoryJsonObject) {
		Category category = new Category();
		category.setCommaSeparated(categoryJsonObject.getString("commaSeparated"));
		// nameStrings is optional. When the key is absent, setNameStrings is never called.
		if (categoryJsonObject.has("nameStrings")) {
			List<String> nameStrings = new ArrayList<>();
			JSONArray nameStringsJsonArray = categoryJsonObject.getJSONArray("nameStrings");
			for (int nameStringsCounter = 0; nameStringsCounter < nameStringsJsonArray.length(); nameStringsCounter++) {
				String nameString = nameStringsJsonArray.getString(nameStringsCounter);
				nameStrings.add(nameString);
			}
			category.setNameStrings(nameStrings);
		}
		List<SubCategory> signalSubCategories = new ArrayList<>();
		JSONArray categorySubCategoriesJsonArray = categoryJsonObject.getJSONArray("subCategories");
		for (int categorySubCategoriesCounter = 0; categorySubCategoriesCounter < categorySubCategoriesJsonArray
				.length(); categorySubCategoriesCounter++) {
			JSONObject subCategoryJsonObject = categorySubCategoriesJsonArray.getJSONObject(categorySubCategoriesCounter);
			SubCategory subCategory = new SubCategory();
			subCategory.setId(subCategoryJsonObject.getInt("id"));
			subCategory.setName(subCategoryJsonObject.getString("name"));
			subCategory.setParent(subCategoryJsonObject.getString("parent"));
			// getEnum matches the string to a SignalTypeStatus constant by name and throws
			// JSONException if none matches.
			subCategory.setSignalTypeStatus(subCategoryJsonObject.getEnum(SignalTypeStatus.class, "signalTypeStatus"));
			// isNull is true both for a missing key and for an explicit JSON null, so either case
			// leaves acceptableCatId unset. An empty array sets an empty list.
			if (!subCategoryJsonObject.isNull("acceptableCatId")) {
				JSONArray acceptedIds = subCategoryJsonObject.getJSONArray("acceptableCatId");
				List<Integer> integers = new ArrayList<>(acceptedIds.length());
				for (int acceptedCounter = 0; acceptedCounter < acceptedIds.length(); acceptedCounter++) {
					integers.add(acceptedIds.getInt(acceptedCounter));
				}
				subCategory.setAcceptableCatId(integers);
			}
			signalSubCategories.add(subCategory);
		}
		category.setSubCategories(signalSubCategories);
		return category;
	}
}
