/*
 * Five named components; the constants carry no data beyond name and ordinal.
 */
package com.Ixmebex.model;

public enum Component {
    settings,
    signalTemplate,
    reviewTmplate,
    educationTemplate,
    accessLevels
}
