/*
 * Contract for a named, typed list item with show and notify toggles, each paired with a changed
 * flag, which ConfigurableCellFactory reads and writes.
 */
package com.Ixmebex.controller.cellFactory;

import javafx.beans.property.BooleanProperty;

public interface Configurable {

    String getName();
    boolean isShow();
    boolean isNotify();
    boolean showChanged();
    boolean notifyChanged();
    void setShow(boolean show);
    void setNotify(boolean notify);
    void setShowChanged(boolean showChanged);
    void setNotifyChanged(boolean notifyChanged);
    BooleanProperty showProperty();
    BooleanProperty notifyProperty();
    String getType();
}
