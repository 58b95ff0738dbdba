/*
 * Three positions a banner can take in a layout.
 */
package com.Ixmebex.enumIxmebex;

public enum BannerPosition {
    MIDDLE_LIST,BOTTOM,MIDDLE_CONTENT;
}
