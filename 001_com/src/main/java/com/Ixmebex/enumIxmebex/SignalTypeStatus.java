/*
 * Five signal type values, from technical to symbol.
 */
package com.Ixmebex.enumIxmebex;

public enum SignalTypeStatus {
    Technical,BinaryOption,Trading,TimeFrame,Symbol
}
