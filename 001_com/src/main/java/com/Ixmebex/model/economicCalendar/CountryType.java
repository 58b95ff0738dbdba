/*
 * Represents a country as a Configurable row whose show and notify switches are held in JavaFX
 * BooleanProperty objects, so UI bindings and listeners track each change. The showChanged and
 * notifyChanged flags are plain booleans kept apart from those properties. setShow and setNotify
 * never touch them, so code that wants to record a change must call setShowChanged or
 * setNotifyChanged itself.
 */
package com.Ixmebex.model.economicCalendar;

import com.Ixmebex.controller.cellFactory.Configurable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class CountryType implements Configurable {
    private String Id;
    private String Name;
    /**
     * Created at field initialization, before the constructor sets the starting value, so
     * showProperty and notifyProperty never return null.
     */
    private BooleanProperty show = new SimpleBooleanProperty();
    private BooleanProperty notify = new SimpleBooleanProperty();
    private boolean showChanged;
    private boolean notifyChanged;

    public CountryType(String id, String name, boolean show, boolean notify) {
        this.Id = id;
        this.Name = name;
        this.show.setValue(show);
        this.notify.setValue(notify);
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    @Override
    public String getName() {
        return Name;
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
    public void setNotify(boolean notify) {
        this.notify.set(notify);
    }

    /**
     * Returns the live property rather than a copy, so a control bound to it and setShow stay in
     * step.
     */
    @Override
    public BooleanProperty showProperty() {
        return show;
    }

    @Override
    public BooleanProperty notifyProperty() {
        return notify;
    }

    @Override
    public String getType() {
        return "CountryType";
    }

    @Override
    public boolean showChanged() {
        return showChanged;
    }

    @Override
    public void setShowChanged(boolean showChanged) {
        this.showChanged = showChanged;
    }

    @Override
    public boolean notifyChanged() {
        return notifyChanged;
    }

    @Override
    public void setNotifyChanged(boolean notifyChanged) {
        this.notifyChanged = notifyChanged;
    }

    public void setName(String name) {
        Name = name;
    }
}
