package com.Ixmebex.model.filterNotif;

import com.Ixmebex.enumIxmebex.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of binary option signal filters under a heading.
 */
public class Bo_Root implements SignalType {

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
    private List<Bo_Content> signalTypes;
    /**
     * Identifier in JSON to know which class is created
     */
    private FilterType filterType;

    /**
     * Starts with an empty, mutable list of filters and filterType fixed to bo_root.
     */
    public Bo_Root(String id, String label) {
        // No null check: a null id or label is stored as given.
        this.id = id;
        this.label = label;
        this.signalTypes = new ArrayList<>();
        this.filterType = FilterType.bo_root;
    }

    public List<Bo_Content> getSignalTypes() {
        // Returns the live list, so callers adding filters change this group directly.
        return signalTypes;
    }

    // Interface
    @Override
    public FilterType getFilterType() {
        // Returns the constant rather than the field. Both are always bo_root because the
        // constructor fixes the field.
        return FilterType.bo_root;
    }
}
