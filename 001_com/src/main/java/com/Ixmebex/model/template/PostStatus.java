package com.Ixmebex.model.template;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * Publishing status of a review post. Any value not listed reads as unknown, so one odd status
 * does not fail the whole page.
 */
public enum PostStatus {
    publish,
    draft,
    pending,
    unknown;

    @JsonCreator
    public static PostStatus fromJson(String value) {
        for (PostStatus status : values()) {
            // Case is ignored, so "Publish" gives publish. equalsIgnoreCase(null) is false, so
            // null also gives unknown.
            if (status.name().equalsIgnoreCase(value))
                return status;
        }
        return unknown;
    }
}
