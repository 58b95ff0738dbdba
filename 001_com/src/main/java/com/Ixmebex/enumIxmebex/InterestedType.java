/*
 * Interest kinds: a symbol, a time frame or a category.
 */
package com.Ixmebex.enumIxmebex;

public enum InterestedType {
    symbol,timeFrame,category
}
