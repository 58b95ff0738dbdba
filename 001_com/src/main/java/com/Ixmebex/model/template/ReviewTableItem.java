package com.Ixmebex.model.template;

/**
 * One row of a review table: an icon glyph, a label, and a value that may be a glyph, text or null.
 */
public class ReviewTableItem {

    private String icon;
    private String label;
    /**
     * May be null. The constructor stores all three values as given, with no check or copy.
     */
    private String value;

    public ReviewTableItem(String icon, String label, String value) {
        this.icon = icon;
        this.label = label;
        this.value = value;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
