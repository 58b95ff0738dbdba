package com.Ixmebex.model.template;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Language of a review. Constant names equal Languages.getLanguage(), because rows are stored under
 * name() and queried with the UI language code.
 */
public enum Language {
    fa,
    en,
    ar,
    fr,
    ru,
    ka;

    /**
     * Reads the JSON value; the service's codes "ge" and "arabic" map to ka and ar.
     */
    @JsonCreator
    public static Language fromJson(String value) {
        // A null value makes the switch throw NullPointerException. Any unlisted code makes
        // valueOf throw IllegalArgumentException, which fails the read.
        switch (value) {
            case "ge":
                return ka;
            case "arabic":
                return ar;
            default:
                return valueOf(value);
        }
    }
}
