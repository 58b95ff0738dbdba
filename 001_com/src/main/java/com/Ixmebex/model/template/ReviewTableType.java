/*
 * Six table kinds as bare constants with no data or behaviour.
 */
package com.Ixmebex.model.template;

public enum ReviewTableType {
    topTable,
    spec,
    accountType,
    platform,
    tradingType,
    payment
}
