/*
 * Holds one symbol entry with id, name and category strings, show and notify settings stored as
 * JavaFX BooleanProperty objects, and plain showChanged and notifyChanged flags. setShow and
 * setNotify change only the properties, so code that edits them must set the matching changed flag
 * itself. getType returns the fixed tag "SymbolType".
 */
package com.Ixmebex.model;

import com.Ixmebex.controller.cellFactory.Configurable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class SymbolType implements Configurable {
    private String id;
    private String name;
    private String category;
    /**
     * Explicit false is the same as the no-argument SimpleBooleanProperty default used for notify.
     */
    private BooleanProperty show = new SimpleBooleanProperty(false);
    private BooleanProperty notify = new SimpleBooleanProperty();
    private boolean showChanged;
    private boolean notifyChanged;

    public SymbolType() {

    }

    /**
     * Arguments are copied into fields in order; nothing is trimmed or checked.
     */
    public SymbolType(String id, String name, String category, boolean show, boolean notify) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.show.set(show);
        this.notify.set(notify);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isShow() {
        return show.get();
    }

    @Override
    public void setShow(boolean show) {
        this.show.set(show);
    }

    @Override
    public boolean isNotify() {
        return notify.get();
    }

    @Override
    public BooleanProperty notifyProperty() {
        return notify;
    }

    @Override
    public void setNotify(boolean notify) {
        this.notify.set(notify);
    }

    @Override
    public boolean showChanged() {
        return showChanged;
    }

    @Override
    public boolean notifyChanged() {
        return notifyChanged;
    }

    @Override
    public void setShowChanged(boolean val) {
        showChanged = val;
    }

    @Override
    public void setNotifyChanged(boolean val) {
        notifyChanged = val;
    }

    @Override
    public String getType() {
        return "SymbolType";
    }

    /**
     * String.valueOf turns a null name into the four-letter text "null", so this never returns
     * null, unlike TimeFrameType.toString, which returns the name as it is.
     */
    @Override
    public String toString() {
        return String.valueOf(this.name);
    }

    @Override
    public BooleanProperty showProperty() {
        return show;
    }
}
