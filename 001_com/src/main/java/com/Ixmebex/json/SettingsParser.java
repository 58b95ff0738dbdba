/*
 * Converts settings JSON into lists of display types. Symbols and symbol names come from top-level
 * arrays, while time frames, patterns, binary patterns and binary types come from named arrays
 * inside one settings object, so the same settings string can feed those four methods. Show and
 * notify flags are copied as read. No method catches JSONException, so malformed input or a
 * missing key reaches the caller, and the no-argument getBinaryTypes builds its list from
 * WatchType instead of JSON.
 */
package com.Ixmebex.json;

import com.Ixmebex.model.BinaryPatternType;
import com.Ixmebex.model.BinaryTypeType;
import com.Ixmebex.model.PatternType;
import com.Ixmebex.model.SymbolType;
import com.Ixmebex.model.TimeFrameType;
import com.Ixmebex.model.WatchType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsParser {
	
	public static List<SymbolType> getSymbols(String content){
		
		List<SymbolType> symbols = new ArrayList<SymbolType>();
		
		// The content must be an array; each element needs id, title, show, notify and category,
		// with id read as a string.
		JSONArray symbolsArray = new JSONArray(content);
		
		for (int symbolIndex = 0; symbolIndex < symbolsArray.length(); symbolIndex++) {
			
			JSONObject symbolObject = symbolsArray.getJSONObject(symbolIndex);
			
			SymbolType symbol = new SymbolType();
			
			symbol.setId(symbolObject.getString("id"));
			
			symbol.setName(symbolObject.getString("title"));
			
			symbol.setShow(symbolObject.getBoolean("show"));
			
			symbol.setNotify(symbolObject.getBoolean("notify"));
			
			symbol.setCategory(symbolObject.getString("category"));
			
			symbols.add(symbol);
		}
		return symbols;
	}
	
	public static List<String> getSymbolNames(String content){
		
		List<String> symbols = new ArrayList<String>();
		
		JSONArray symbolsArray = new JSONArray(content);
		
		for (int symbolIndex = 0; symbolIndex < symbolsArray.length(); symbolIndex++) {
			
			// Only "symbolName" is read, so elements need no other keys here.
			symbols.add(symbolsArray.getJSONObject(symbolIndex).getString("symbolName"));
		}

		return symbols;
	}
	
	public static List<TimeFrameType> getTimeFrames(String settings){
		
		List<TimeFrameType> timeframes = new ArrayList<TimeFrameType>();
		
		JSONObject jsonObject = new JSONObject(settings);
		
		JSONArray tfsArray = jsonObject.getJSONArray("timeframes");
		
		for (int tfIndex = 0; tfIndex < tfsArray.length(); tfIndex++) {
			
			JSONObject tfObject = tfsArray.getJSONObject(tfIndex);
			
			TimeFrameType timeframe = new TimeFrameType();
			
			// The model id comes from the "index" key, not from an "id" key.
			timeframe.setId(tfObject.getInt("index"));
			timeframe.setName(tfObject.getString("name"));
			timeframe.setDuration(tfObject.getInt("duration"));
			timeframe.setShow(tfObject.getBoolean("show"));
			timeframe.setNotify(tfObject.getBoolean("notify"));
			
			timeframes.add(timeframe);
		}
		return timeframes;
	}
	

	public static List<PatternType> getPatterns(String settings){
		
		List<PatternType> patterns = new ArrayList<PatternType>();
		
		JSONObject jsonObject = new JSONObject(settings);
		
		JSONArray patternsArray = jsonObject.getJSONArray("patterns");
		
		for (int patternIndex = 0; patternIndex < patternsArray.length(); patternIndex++) {
			
			JSONObject patternObject = patternsArray.getJSONObject(patternIndex);
			
			PatternType pattern = new PatternType();
			
			pattern.setId(patternObject.getString("id"));
			
			pattern.setName(patternObject.getString("name"));
			
			// The same "group" value fills both the group and the group name.
			pattern.setPatternGroup(patternObject.getString("group"));
			
			pattern.setPatternGroupName(patternObject.getString("group"));
			
			pattern.setShow(patternObject.getBoolean("show"));
			
			pattern.setNotify(patternObject.getBoolean("notify"));
			
			// "watchTypes" is required but may be empty, which leaves both watch flags and the
			// category as a new PatternType holds them.
			JSONArray wtArray = patternObject.getJSONArray("watchTypes");
			
			for (int wtIndex = 0; wtIndex < wtArray.length(); wtIndex++) {
				
				// Unknown strings are ignored; with both known entries both flags become true and
				// the category follows the last one, so ["TechnicalAnalysis","TradingSignal"]
				// gives "Trading Signals".
				switch(wtArray.getString(wtIndex)){
					
				case "TechnicalAnalysis":
					pattern.setWatchTechnical(true);
					pattern.setPatternCategory("Technical Analysis");
					break;
					
				case "TradingSignal":
					pattern.setWatchTrading(true);
					pattern.setPatternCategory("Trading Signals");
					break;
				}
			}
			
			patterns.add(pattern);
		}
		return patterns;
	}

	public static List<BinaryPatternType> getBinaryPatterns(String settings){
		
		List<BinaryPatternType> patterns = new ArrayList<BinaryPatternType>();
		
		JSONObject jsonObject = new JSONObject(settings);
		
		JSONArray patternsArray = jsonObject.getJSONArray("binaryPatterns");
		
		for (int patternIndex = 0; patternIndex < patternsArray.length(); patternIndex++) {
			
			JSONObject patternObject = patternsArray.getJSONObject(patternIndex);
			
			BinaryPatternType pattern = new BinaryPatternType();
			
			// Binary patterns carry a group but no watch types or category, unlike getPatterns.
			pattern.setId(patternObject.getString("id"));
			
			pattern.setName(patternObject.getString("name"));
			
			pattern.setPatternGroup(patternObject.getString("group"));
			
			pattern.setShow(patternObject.getBoolean("show"));
			
			pattern.setNotify(patternObject.getBoolean("notify"));
			
			patterns.add(pattern);
		}
		return patterns;
	}

	public static List<BinaryTypeType> getBinaryTypes(String settings){
		
		List<BinaryTypeType> binaryTypes = new ArrayList<BinaryTypeType>();
		
		JSONObject jsonObject = new JSONObject(settings);
		
		// Each "binaryTypes" entry needs id, name, show and notify, and has no group field.
		JSONArray patternsArray = jsonObject.getJSONArray("binaryTypes");
		
		for (int i = 0; i < patternsArray.length(); i++) {
			
			JSONObject typeObject = patternsArray.getJSONObject(i);
			
			BinaryTypeType bType = new BinaryTypeType();
			
			bType.setId(typeObject.getString("id"));
			
			bType.setName(typeObject.getString("name"));
			
			bType.setShow(typeObject.getBoolean("show"));
			
			bType.setNotify(typeObject.getBoolean("notify"));
			
			binaryTypes.add(bType);
		}
		return binaryTypes;
	}
	/**
	 * Makes one entry for each WatchType constant whose isBinary() is true, in the enum's
	 * declaration order. The constant's name serves as both id and name, and show and notify are
	 * off.
	 */
	public static List<BinaryTypeType> getBinaryTypes() {
		
		List<BinaryTypeType> binaryTypes = new ArrayList<BinaryTypeType>();
		
		for (WatchType wt : WatchType.values()) {
			
			if (wt.isBinary()) {
				
				BinaryTypeType binaryType = new BinaryTypeType();
				
				binaryType.setId(wt.name());
				
				binaryType.setShow(false);
				
				binaryType.setNotify(false);
				
				binaryType.setName(wt.name());
				
				binaryTypes.add(binaryType);
			}
		}
		return binaryTypes;
	}
}
