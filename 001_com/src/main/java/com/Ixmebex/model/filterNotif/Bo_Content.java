package com.Ixmebex.model.filterNotif;

import com.Ixmebex.enumIxmebex.FilterType;

import java.util.ArrayList;
import java.util.List;

/**
 * Show and notification settings of binary option signals
 */
public class Bo_Content implements SignalType {

    /**
     * Identifier of the binary option category
     */
    private String id;
    /**
     * Label of binary option category
     */
    private String label;
    /**
     * Filter out or show these category in the notification list
     */
    private boolean show;
    /**
     * Send notification regard to these category.
     */
    private boolean notify;
    /**
     * Category id strings accepted by this filter
     */
    private List<String> acceptableCatIdStrings;
    /**
     * Identifier in JSON to know which class is created
     */
    private FilterType filterType;


    /**
     * Starts with an empty, mutable category list and filterType fixed to bo_content, so a freshly
     * built filter accepts no category until ids are added.
     */
    public Bo_Content(String id, String label, boolean show, boolean notify) {
        this.id = id;
        this.label = label;
        this.show = show;
        this.notify = notify;
        this.acceptableCatIdStrings = new ArrayList<>();
        this.filterType = FilterType.bo_content;
    }

    // Getter/setter
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public List<String> getAcceptableCatIdStrings() {
        // Returns the live list, so callers adding ids change this filter directly.
        return acceptableCatIdStrings;
    }

    public void setAcceptableCatIdStrings(List<String> acceptableCatIdStrings) {
        // Stores the given list as is; passing null makes later reads of the list return null.
        this.acceptableCatIdStrings = acceptableCatIdStrings;
    }

    // Interface
    @Override
    public FilterType getFilterType() {
        // Always returns bo_content whatever the field holds, so setFilterType never changes the
        // type reported through SignalType.
        return FilterType.bo_content;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }
}
