/*
 * Mutable holder for nested maps from string keys to integer values; the getter returns the stored
 * map itself.
 */
package com.Ixmebex.accesslevel;

import java.util.Map;

public class AccesslevelModel {

    private Map<String,Map<String,Integer>> accessLevelTimeFrames;

    public Map<String, Map<String, Integer>> getAccessLevelTimeFrames() {
        return accessLevelTimeFrames;
    }

    public void setAccessLevelTimeFrames(Map<String, Map<String, Integer>> accessLevelTimeFrames) {
        this.accessLevelTimeFrames = accessLevelTimeFrames;
    }
}
