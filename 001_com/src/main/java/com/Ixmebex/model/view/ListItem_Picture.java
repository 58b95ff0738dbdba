/*
 * Model behind an HBoxCell: a name, a picture path, a selection state, a badge count and a flag
 * choosing a font icon over the picture. Name, selection and badge count are JavaFX properties so
 * views can listen to them; HBoxCell listens to badgeCount to show its badge.
 */
package com.Ixmebex.model.view;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class ListItem_Picture {

    private StringProperty itemName ;
    private String pictureAdd ;
    private BooleanProperty selected;
    private IntegerProperty badgeCount = new SimpleIntegerProperty(0) ;
    /**
     * Defaults to false because the constructor leaves it unset, so setFont(true) is needed to get
     * the font icon.
     */
    private boolean font;

    public ListItem_Picture(String itemName, String pictureAdd, boolean selected) {
        this.itemName = new SimpleStringProperty(itemName);
         this.pictureAdd = pictureAdd;
        this.selected = new SimpleBooleanProperty(selected);
    }

    public String getItemName() {
        return itemName.get();
    }

    public StringProperty itemNameProperty() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName.set(itemName);
    }

    public String getPictureAdd() {
        return pictureAdd;
    }

    public void setPictureAdd(String pictureAdd) {
        this.pictureAdd = pictureAdd;
    }

    public boolean getSelected() {
        return selected.get();
    }

    public BooleanProperty selectedProperty() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected.set(selected);
    }

    public boolean isFont() {
        return font;
    }

    public void setFont(boolean font) {
        this.font = font;
    }

    public int getBadgeCount() {
        return badgeCount.get();
    }

    public IntegerProperty badgeCountProperty() {
        return badgeCount;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount.set(badgeCount);
    }

    public void addBadgeCount(int count) {
        // Adds to the current value with no bounds: 3 plus 2 gives 5, and a negative count lowers
        // it, possibly below zero.
        this.badgeCount.set(badgeCount.get() + count);
    }
}
