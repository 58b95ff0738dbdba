/*
 * Holds one binary-pattern entry that can be shown and notified about, keeping those two settings
 * as JavaFX BooleanProperty objects that listeners can observe, beside plain id, name, pattern and
 * group strings. The showChanged and notifyChanged flags are separate plain booleans that setShow
 * and setNotify never touch, so code that edits a setting must also set the matching flag. getType
 * returns a fixed tag string, and toString returns the id.
 */
package com.Ixmebex.model;

import com.Ixmebex.controller.cellFactory.Configurable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class BinaryPatternType implements Configurable {
    private String id;
    private String name;
    /**
     * Created once per instance and never replaced, so a binding or listener attached through
     * showProperty stays valid across later setShow calls; starts false.
     */
    private BooleanProperty show = new SimpleBooleanProperty();
    private BooleanProperty notify = new SimpleBooleanProperty();
    /**
     * Plain booleans rather than properties, so no listener fires when they change; only
     * setShowChanged and setNotifyChanged write them.
     */
    private boolean showChanged;
    private boolean notifyChanged;
    private String pattern;
    private String patternGroup;

    public BinaryPatternType() {

    }

    /**
     * pattern and patternGroup stay null here; only their own setters fill them.
     */
    public BinaryPatternType(String id, String name, boolean show, boolean notify) {
        this.id = id;
        this.name = name;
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
        return "BinaryPatternType";
    }

    /**
     * Gives the raw id, which is null until setId or the four-argument constructor supplies one.
     */
    @Override
    public String toString() {
        return id;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public String getPatternGroup() {
        return patternGroup;
    }

    public void setPatternGroup(String patternGroup) {
        this.patternGroup = patternGroup;
    }
}
