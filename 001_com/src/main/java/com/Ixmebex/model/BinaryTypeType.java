/*
 * Holds one binary-type entry: id, name and a string of acceptable category IDs, plus show and
 * notify settings kept as JavaFX BooleanProperty objects that listeners can observe. The
 * showChanged and notifyChanged booleans are independent of those properties; setShow and
 * setNotify leave them alone, so a caller that changes a setting must mark the matching flag
 * itself. getType returns the fixed tag "BinaryTypeType", and toString is not overridden here,
 * unlike the pattern, symbol and time-frame entries.
 */
package com.Ixmebex.model;

import com.Ixmebex.controller.cellFactory.Configurable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class BinaryTypeType implements Configurable {
    private String id;
    private String name;
    /**
     * Stored and returned as one unparsed string; nothing here splits or checks it.
     */
    private String acceptableCatIDs;
    private BooleanProperty show = new SimpleBooleanProperty();
    private BooleanProperty notify = new SimpleBooleanProperty();
    private boolean showChanged;
    private boolean notifyChanged;


    /**
     * Leaves all strings null and both properties false until setters run.
     */
    public BinaryTypeType() {

    }

    /**
     * Arguments are copied straight into fields; no value is trimmed or checked.
     */
    public BinaryTypeType(String id, String name, String acceptableCatIDs, boolean show, boolean notify) {
        this.id = id;
        this.name = name;
        this.acceptableCatIDs = acceptableCatIDs;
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

    public void setName(String name) {
        this.name = name;
    }

    public String getAcceptableCatIDs() {
        return acceptableCatIDs;
    }

    public void setAcceptableCatIDs(String acceptableCatIDs) {
        this.acceptableCatIDs = acceptableCatIDs;
    }

    @Override
    public boolean isShow() {
        return show.get();
    }

    @Override
    public BooleanProperty showProperty() {
        return show;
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
        return "BinaryTypeType";
    }


}
