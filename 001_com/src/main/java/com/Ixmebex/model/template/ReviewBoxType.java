/*
 * Lists eight review sections, each carrying one icon string; all but moving share the same icon.
 */
package com.Ixmebex.model.template;

public enum ReviewBoxType {
    info("\ue81c"),
    platform("\ue81c"),
    accountType("\ue81c"),
    language("\ue81c"),
    payment("\ue81c"),
    contact("\ue81c"),
    advantage("\ue81c"),
    moving("\uea36");

    String icon;

    ReviewBoxType(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Changes the constant itself, for the whole program.
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }
}
