package com.Ixmebex.model.setting;

import java.util.List;

/**
 * One setting category (symbols, time frames, ...) with its sub categories.
 */
public class Category {

    private String commaSeparated;
    /**
     * Null when the JSON has no nameStrings.
     */
    private List<String> nameStrings;
    /**
     * Stored as given, null included. The setter keeps the caller's list instead of copying it.
     */
    private List<SubCategory> subCategories;

    public void setCommaSeparated(String commaSeparated) {
        this.commaSeparated = commaSeparated;
    }

    public void setNameStrings(List<String> nameStrings) {
        this.nameStrings = nameStrings;
    }

    public void setSubCategories(List<SubCategory> subCategories) {
        this.subCategories = subCategories;
    }
}
