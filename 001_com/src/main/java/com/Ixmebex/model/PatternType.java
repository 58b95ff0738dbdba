/*
 * Holds one pattern entry with its category, group, group name, id and name, JavaFX
 * BooleanProperty show and notify settings, plain showChanged and notifyChanged flags, and seven
 * independent watch flags. The long constructor fills everything in one step; the no-argument one
 * leaves strings null and every flag false so setters can fill them. setShow and setNotify change
 * only the properties, never the changed flags, so editing code must set those separately. getType
 * returns the tag "PatternType", and toString returns the id.
 */
package com.Ixmebex.model;

import com.Ixmebex.controller.cellFactory.Configurable;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

public class PatternType implements Configurable {
    private String patternCategory;
    private String patternGroup;
    /**
     * Stored separately from patternGroup; nothing here keeps the two in step.
     */
    private String patternGroupName;
    private String id;
    private String name;
    /**
     * Each property object is created once with the instance, so bindings made through
     * showProperty or notifyProperty survive later setShow and setNotify calls.
     */
    private BooleanProperty show = new SimpleBooleanProperty();
    private BooleanProperty notify = new SimpleBooleanProperty();
    /**
     * Plain booleans rather than properties, so no listener fires when they change; only
     * setShowChanged and setNotifyChanged write them.
     */
    private boolean showChanged;
    private boolean notifyChanged;
    /**
     * Explicit false matches the Java default, so the no-argument constructor leaves all seven
     * watch flags off.
     */
    private boolean watchTrading = false;
    private boolean watchTechnical = false;
    private boolean watchCallput = false;
    private boolean watchHigherLower = false;
    private boolean watchTouch = false;
    private boolean watchNotouch = false;
    private boolean watch60 = false;

    public PatternType() {

    }

    /**
     * Parameter order is not field order: watchTechnical comes before watchTrading here, so
     * passing (..., true, false, ...) in those two slots sets watchTechnical true and watchTrading
     * false; check positions when adding arguments.
     */
    public PatternType(String patternCategory, String patternGroup, String patternGroupName, String id,
                       String name, boolean show, boolean notify, boolean watchTechnical,
                       boolean watchTrading, boolean watchCallput, boolean watchHigherLower,
                       boolean watchTouch, boolean watchNotouch, boolean watch60) {
        this.patternCategory = patternCategory;
        this.patternGroup = patternGroup;
        this.patternGroupName = patternGroupName;
        this.id = id;
        this.name = name;
        this.show.set(show);
        this.notify.set(notify);
        this.watchTrading = watchTrading;
        this.watchTechnical = watchTechnical;
        this.watchCallput = watchCallput;
        this.watchHigherLower = watchHigherLower;
        this.watchTouch = watchTouch;
        this.watchNotouch = watchNotouch;
        this.watch60 = watch60;
    }

    public String getPatternCategory() {
        return patternCategory;
    }

    public void setPatternCategory(String patternCategory) {
        this.patternCategory = patternCategory;
    }

    public String getPatternGroup() {
        return patternGroup;
    }

    public void setPatternGroup(String patternGroup) {
        this.patternGroup = patternGroup;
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

    /**
     * The object's text form is the id rather than the name, and it is null until an id is set.
     */
    @Override
    public String toString() {
        return id;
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

    /**
     * The tag is a fixed literal equal to the class's simple name, so renaming the class leaves
     * this string unchanged.
     */
    @Override
    public String getType() {
        return "PatternType";
    }

    public String getPatternGroupName() {
        return patternGroupName;
    }

    public void setPatternGroupName(String patternGroupName) {
        this.patternGroupName = patternGroupName;
    }

    public boolean isWatchTrading() {
        return watchTrading;
    }

    public void setWatchTrading(boolean watchTrading) {
        this.watchTrading = watchTrading;
    }

    public boolean isWatchTechnical() {
        return watchTechnical;
    }

    public void setWatchTechnical(boolean watchTechnical) {
        this.watchTechnical = watchTechnical;
    }

    public boolean isWatchCallput() {
        return watchCallput;
    }

    public void setWatchCallput(boolean watchCallput) {
        this.watchCallput = watchCallput;
    }

    public boolean isWatchHigherLower() {
        return watchHigherLower;
    }

    public void setWatchHigherLower(boolean watchHigherLower) {
        this.watchHigherLower = watchHigherLower;
    }

    public boolean isWatchTouch() {
        return watchTouch;
    }

    public void setWatchTouch(boolean watchTouch) {
        this.watchTouch = watchTouch;
    }

    public boolean isWatchNotouch() {
        return watchNotouch;
    }

    public void setWatchNotouch(boolean watchNotouch) {
        this.watchNotouch = watchNotouch;
    }

    public boolean isWatch60() {
        return watch60;
    }

    public void setWatch60(boolean watch60) {
        this.watch60 = watch60;
    }
}
