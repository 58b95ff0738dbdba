/*
 * Two review kinds; each concrete Review subclass reports one through getType.
 */
package com.Ixmebex.model.template;

public enum ReviewType {
    BROKER,
    BINARY_OPTION
}
