package com.welneria.framework.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class CommonStringUtil {

    /**
     * Wraps a string so that it fits on multiple lines, but has lines that
     * aren't longer than a given length (if possible).
     * 
     * @param string the string to wrap
     * @param maxLength the maximum length of a line
     * @param prepend the string to prepend to every line; if
     *        null the empty string is used
     * @return the wrapped string
     */
    public static String wrapString(String string, int maxLength, String prepend) {
    	if (prepend == null) {
    		prepend = "";
    	}
        StringBuilder output = new StringBuilder(prepend);
        // Delimiters are returned as tokens, so spaces, commas and path separators count toward
        // line length and can end a line.
        StringTokenizer tokenizer = new StringTokenizer(string, " ," + File.pathSeparator, true);
        int lineLength = 0;
        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            while (token != null) {
                if (lineLength + token.length() > maxLength) {
                    // A token is split only when the line is under half full; otherwise the whole
                    // token moves to the next line. With max 10 and an empty line, a 25-char token
                    // is emitted in pieces of 10, 10, 5.
                    if (lineLength < maxLength / 2) {
                        output.append(token.substring(0, maxLength - lineLength));
                        token = token.substring(maxLength - lineLength);
                    }
                    output.append('\n');
                    output.append(prepend);
                    lineLength = 0;
                } else {
                    // Leading space is dropped only at the start of a line, so a space delimiter
                    // that wraps does not indent the new line.
                    if (lineLength == 0) {
                        // trim whitespace off a token that starts a line
                        token = token.trim();
                    }

                    output.append(token);
                    lineLength += token.length();
                    token = null;
                }
            }
        }

        return output.toString();
    }

    /**
     * Replaces the middle characters of a string with an ellipsis to make it
     * only a given length.
     * 
     * @param s the string to ellipse
     * @param maxLen the maximum length of the result
     * @return the supplied string, with the middle characters replaced with an
     *         ellipsis, if necessary to fit within the max length
     */
    public static String ellipse(String s, int maxLen) {
    	int origLen = s.length();
        if (origLen <= maxLen) {
            return s;
        }
        // Three characters are kept for the "...". Example: length 10, max 7 leaves 4 kept; the 6
        // removed split 3 left, 3 right, giving s[0..2) + "..." + s[8..].
        int remainingLen = maxLen - 3;
        int deltaLeft = (origLen - remainingLen) / 2;
        int deltaRight = origLen - remainingLen - deltaLeft;
        StringBuilder buffer = new StringBuilder();
        buffer.append(s.substring(0, origLen / 2 - deltaLeft));
        buffer.append("...");
        buffer.append(s.substring(origLen / 2 + deltaRight));
        return buffer.toString();
    }

    /**
     * Capitalizes the first letter of a string.
     * 
     * @param str string to capitalize
     * @return the string with the first letter capitalized; null if null
     * supplied
     */
    public static String capitalizeFirstLetter(String str) {
    	// Null and empty strings come back unchanged.
    	if (str == null || str.isEmpty()) {
    		return str;
    	}

    	if (Character.isUpperCase(str.charAt(0))) {
    		return str;
    	}

    	StringBuilder buffer = new StringBuilder();
    	buffer.append(Character.toUpperCase(str.charAt(0)));
    	buffer.append(str.substring(1));
    	return buffer.toString();
    }

    /**
     * Ellipses a file name, so that the path doesn't overflow beyond a certain
     * length.
     * 
     * @param file the file to print
     * @param maxLength the maximum allowable length of the file path
     * @return the file path string, as close to the given length as possible
     */
    public static String ellipseFileName(File file, int maxLength) {
        List<String> parents = new ArrayList<String>();
        File cur = file;
        while (cur != null) {
        	String name = cur.getName();
        	// A root has an empty name, so its path (e.g. "/") is used, minus the trailing
        	// separator.
        	if (name.length() == 0) {
        		name = cur.getPath();
        	}
        	if (name.endsWith(File.separator)) {
        		name = name.substring(0, name.length() - File.separator.length());
        	}
            parents.add(name);
            cur = cur.getParentFile();
        }

        // Segments are collected leaf first; reversing puts the root at index 0.
        Collections.reverse(parents);

        boolean[] include = new boolean[parents.size()];

        int len = 0;

        // we add path segments from the top and bottom in alternating turn as
        // long as the max is not exceeded; the first segment is always kept
        for (int left = 0, right= parents.size() - 1; left <= right; left++, right--) {
        	include[left] = true;
            len += parents.get(left).length() + 1; // +1 is for separators
            // The first segment is kept even if it already passes maxLength; when the indexes
            // meet, the middle segment is added once and the loop stops.
            if ((len > maxLength && left > 0) || (left == right)) {
            	break;
            }
            include[right] = true;
            len+= parents.get(right).length() + 1; // +1 is for separators
        }

        boolean ellipseLastPrinted = false;
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < include.length; i++) {
            if (include[i]) {
                if (i > 0) {
                	buffer.append(File.separator);
                }
                buffer.append(parents.get(i));
            } else if (!ellipseLastPrinted) {
            	buffer.append(File.separator);
            	buffer.append("...");
                ellipseLastPrinted = true;
            }
        }
        return buffer.toString();
    }
}
