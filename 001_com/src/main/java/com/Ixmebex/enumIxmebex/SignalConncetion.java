/*
 * Signal connection mode, either single or multiple.
 */
package com.Ixmebex.enumIxmebex;

public enum SignalConncetion {
    single,multiple
}
