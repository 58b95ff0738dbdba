/*
 * Shared list-cell type; LabelCell returns 1, the other shown cells 0.
 */
package com.Ixmebex.model.view;

public interface CellParent {
    int getType();
}
