package com.Ixmebex.model.filterNotif;

import com.Ixmebex.enumIxmebex.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of signal filters under a heading.
 */
public class Root implements SignalType {

    /**
     * Identifier of the group
     */
    private String id;
    /**
     * Label of the group
     */
    private String label;
    /**
     * Filters under this group
     */
    private List<Content> signalTypes;
    /**
     * Identifier in JSON to know which class is created
     */
    private FilterType filterType;

    /**
     * Starts with an empty, mutable list of filters and filterType fixed to root.
     */
    public Root(String id, String label) {
        this.id = id;
        this.label = label;
        // Holds only Content, unlike Header, whose list takes any SignalType.
        this.signalTypes = new ArrayList<>();
        this.filterType = FilterType.root;
    }

    public List<Content> getSignalTypes() {
        // Returns the live list, so callers adding filters change this group directly.
        return signalTypes;
    }

    // Interface
    @Override
    public FilterType getFilterType() {
        // Returns the constant, which always equals the field set in the constructor.
        return FilterType.root;
    }
}
