/*
 * Turns JSON text into lists of settings model objects (symbols, timeframes, patterns) and builds
 * binary-type and binary-pattern lists from an enum and from already parsed patterns. Every item
 * built here starts with show and notify set to false, so visibility and notification are decided
 * elsewhere. None of these methods catch JSON errors: malformed text or a missing key makes the
 * org.json getter throw JSONException straight to the caller. getBinaryPatterns takes PatternType
 * objects such as those getPatterns returns, so patterns are parsed first and converted after.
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

public class SettingsParserDefault {

    /**
     * Expects the content to be a top-level JSON array of objects, each with "id", "title" and
     * "category"; "title" becomes the symbol name, and an empty array gives an empty list.
     */
    public static List<SymbolType> getSymbols(String content) {
        List<SymbolType> symbols = new ArrayList<>();
        JSONArray symbolsArray = new JSONArray(content);

        for (int symbolIndex = 0; symbolIndex < symbolsArray.length(); symbolIndex++) {
            JSONObject symbolObject = symbolsArray.getJSONObject(symbolIndex);
            SymbolType symbol = new SymbolType();
            symbol.setId(symbolObject.getString("id"));
            symbol.setName(symbolObject.getString("title"));
            symbol.setShow(false);
            symbol.setNotify(false);
            symbol.setCategory(symbolObject.getString("category"));
            symbols.add(symbol);
        }
        return symbols;
    }

    /**
     * Reads only the "symbolName" string of each array element, keeping array order and any
     * duplicates.
     */
    public static List<String> getSymbolNames(String content) {
        List<String> symbols = new ArrayList<>();
        JSONArray symbolsArray = new JSONArray(content);

        for (int symbolIndex = 0; symbolIndex < symbolsArray.length(); symbolIndex++)
            symbols.add(symbolsArray.getJSONObject(symbolIndex).getString("symbolName"));
        return symbols;
    }

    /**
     * Unlike the symbol methods, the input is a JSON object whose "timeframes" key holds the
     * array; the integer "index" field becomes the id and "duration" is read as an int.
     */
    public static List<TimeFrameType> getTimeFrames(String settings) {
        List<TimeFrameType> timeframes = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(settings);
        JSONArray tfsArray = jsonObject.getJSONArray("timeframes");

        for (int tfIndex = 0; tfIndex < tfsArray.length(); tfIndex++) {
            JSONObject tfObject = tfsArray.getJSONObject(tfIndex);
            TimeFrameType timeframe = new TimeFrameType();
            timeframe.setId(tfObject.getInt("index"));
            timeframe.setName(tfObject.getString("name"));
            timeframe.setDuration(tfObject.getInt("duration"));
            timeframe.setShow(false);
            timeframe.setNotify(false);
            timeframes.add(timeframe);
        }
        return timeframes;
    }

    /**
     * Same input shape as getTimeFrames, reading the array under the "patterns" key.
     */
    public static List<PatternType> getPatterns(String settings) {
        List<PatternType> patterns = new ArrayList<>();
        JSONObject jsonObject = new JSONObject(settings);
        JSONArray patternsArray = jsonObject.getJSONArray("patterns");

        for (int patternIndex = 0; patternIndex < patternsArray.length(); patternIndex++) {
            JSONObject patternObject = patternsArray.getJSONObject(patternIndex);
            PatternType pattern = new PatternType();
            pattern.setId(patternObject.getString("id"));
            pattern.setName(patternObject.getString("name"));
            // The single "group" string fills both the group and the group name.
            pattern.setPatternGroup(patternObject.getString("group"));
            pattern.setPatternGroupName(patternObject.getString("group"));
            pattern.setShow(false);
            pattern.setNotify(false);
            JSONArray wtArray = patternObject.getJSONArray("watchTypes");

            // Each watch type turns on its own flag, and the category is overwritten on every
            // match, so the last recognized entry decides it: ["TechnicalAnalysis", "CallPut"]
            // sets both flags and ends with "Binary Options Signals". Unrecognized strings fall to
            // default and change nothing, and an empty array leaves the category setter uncalled.
            for (int wtIndex = 0; wtIndex < wtArray.length(); wtIndex++) {
                switch (wtArray.getString(wtIndex)) {
                    case "TechnicalAnalysis":
                        pattern.setWatchTechnical(true);
                        pattern.setPatternCategory("Technical Analysis");
                        break;
                    case "TradingSignal":
                        pattern.setWatchTrading(true);
                        pattern.setPatternCategory("Trading Signals");
                        break;
                    case "CallPut":
                        pattern.setWatchCallput(true);
                        pattern.setPatternCategory("Binary Options Signals");
                        break;
                    case "HigherLower":
                        pattern.setWatchHigherLower(true);
                        pattern.setPatternCategory("Binary Options Signals");
                        break;
                    case "Touch":
                        pattern.setWatchTouch(true);
                        pattern.setPatternCategory("Binary Options Signals");
                        break;
                    case "Notouch":
                        pattern.setWatchNotouch(true);
                        pattern.setPatternCategory("Binary Options Signals");
                        break;
                    case "SIXTYSeconds":
                        pattern.setWatch60(true);
                        pattern.setPatternCategory("Binary Options Signals");
                        break;
                    default:
                        break;
                }
            }
            patterns.add(pattern);
        }
        return patterns;
    }

    /**
     * Needs no input: walks WatchType.values() in declaration order, keeps only constants whose
     * isBinary() is true, and uses the constant name as both id and name.
     */
    public static List<BinaryTypeType> getBinaryTypes() {
        List<BinaryTypeType> binaryTypes = new ArrayList<>();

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

    /**
     * Converts every pattern in the given list without filtering, so any choice of binary patterns
     * happens before the call; the pattern id is copied into both the id and the pattern field.
     */
    public static List<BinaryPatternType> getBinaryPatterns(List<PatternType> patternsBinary) {
        List<BinaryPatternType> binaryPatterns = new ArrayList<>();

        for (PatternType pattern : patternsBinary) {
            BinaryPatternType binaryPattern = new BinaryPatternType();
            binaryPattern.setId(pattern.getId());
            binaryPattern.setName(pattern.getName());
            binaryPattern.setShow(false);
            binaryPattern.setNotify(false);
            binaryPattern.setPattern(pattern.getId());
            binaryPattern.setPatternGroup(pattern.getPatternGroup());
            binaryPatterns.add(binaryPattern);
        }

        return binaryPatterns;
    }

}
