/*
 * Holds one time-frame entry with an int id, a name and a duration, plus show and notify settings
 * kept as JavaFX BooleanProperty objects and plain showChanged and notifyChanged flags. setShow
 * and setNotify touch only the properties, so callers must mark changes with the separate flag
 * setters. getType returns the fixed tag "TimeFrameType".
 */
package com.Ixmebex.model;

import com.Ixmebex.controller.cellFactory.Configurable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class TimeFrameType implements Configurable {
    /**
     * Unlike the other entry types, the id is an int, so it defaults to 0 rather than null.
     */
    private int id;
    private String name;
    /**
     * Neither constructor sets duration, so it reads 0 until setDuration is called.
     */
    private int duration;
    private BooleanProperty show = new SimpleBooleanProperty();
    private BooleanProperty notify = new SimpleBooleanProperty();
    private boolean showChanged;
    private boolean notifyChanged;


    public TimeFrameType() {

    }

    public TimeFrameType(int id, String name, boolean show, boolean notify) {
        this.id = id;
        this.name = name;
        this.show.set(show);
        this.notify.set(notify);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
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
        return "TimeFrameType";
    }

    /**
     * Returns the name unchanged, null when it was never set.
     */
    @Override
    public String toString() {
        return this.name;
    }

}
