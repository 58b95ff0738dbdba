package com.Ixmebex.model.filterNotif;

import com.Ixmebex.enumIxmebex.FilterType;

/**
 * Show and notification settings of one signal filter
 */
public class Content implements SignalType {

    /**
     * Identifier of the filter
     */
    private String id;
    /**
     * Label of the filter
     */
    private String label;
    /**
     * Filter out or show this filter's signals in the notification list
     */
    private boolean show;
    /**
     * Send notification regard to this filter.
     */
    private boolean notify;
    /**
     * Identifier in JSON to know which class is created
     */
    private FilterType filterType;

    /**
     * show and notify have no setters, so a changed setting needs a new Content.
     */
    public Content(String id, String label, boolean show, boolean notify) {
        this.id = id;
        this.label = label;
        this.show = show;
        this.notify = notify;
        this.filterType = FilterType.content;
    }

    // Interface
    @Override
    public FilterType getFilterType() {
        // Returns the constant, which always equals the field set in the constructor.
        return FilterType.content;
    }
}
