/*
 * Two list kinds: brokers or binary options.
 */
package com.Ixmebex.enumIxmebex;

public enum ListType {brokerList, binaryOptionList}
