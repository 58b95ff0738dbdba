package com.Ixmebex.model.filterNotif;

import com.Ixmebex.enumIxmebex.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * A heading of the notification filter tree; holds roots, contents or binary option filters.
 */
public class Header implements SignalType {

    /**
     * Identifier of the heading
     */
    private String id;
    /**
     * Label of the heading
     */
    private String label;
    /**
     * Filters under this heading
     */
    private List<SignalType> signalTypes;
    /**
     * Identifier in JSON to know which class is created
     */
    private FilterType filterType;

    /**
     * Starts with an empty, mutable list of filters and filterType fixed to heading.
     */
    public Header(String id, String label) {
        this.id = id;
        this.label = label;
        // Typed as SignalType, so any node can be added, including another Header. getFilterType
        // tells them apart.
        this.signalTypes = new ArrayList<>();
        this.filterType = FilterType.heading;
    }

    public List<SignalType> getSignalTypes() {
        // Returns the live list, so callers adding filters change this heading directly.
        return signalTypes;
    }

    // Interface
    @Override
    public FilterType getFilterType() {
        // Returns the constant, which always equals the field set in the constructor.
        return FilterType.heading;
    }
}
