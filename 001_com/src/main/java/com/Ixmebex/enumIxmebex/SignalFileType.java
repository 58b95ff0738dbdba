/*
 * Signal data shaped either as a list or by category.
 */
package com.Ixmebex.enumIxmebex;

public enum SignalFileType {
    list,category
}
