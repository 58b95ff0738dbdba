/*
 * Describes one commission entry with JavaFX properties. Each getter and setter delegates to its
 * property, so a setter also notifies anything bound to or listening on that property. The
 * accessors follow the get/set/xProperty naming pattern, so tools that look properties up by name,
 * such as PropertyValueFactory, can find them.
 */
package com.Ixmebex.model.membersModel;

import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

public class Commission {
    /**
     * Each property is created with its field, so xProperty() never returns null; the id starts at
     * 0 and the strings start as null.
     */
    private LongProperty id = new SimpleLongProperty(); // index
    /**
     * Amounts, percent, date and level are kept as text, so any parsing or formatting is left to
     * the caller.
     */
    private StringProperty commissionValue = new SimpleStringProperty();
    private StringProperty commissionPercent = new SimpleStringProperty();
    private StringProperty commissionDate = new SimpleStringProperty();
    private StringProperty commissionLevel = new SimpleStringProperty();

    public long getId() {
        return id.get();
    }

    /**
     * Returns the same live instance each time, so a binding made here follows later setId calls.
     */
    public LongProperty idProperty() {
        return id;
    }

    public void setId(long id) {
        // The property fires change events only when the new value differs from the current one.
        this.id.set(id);
    }

    public String getCommissionValue() {
        return commissionValue.get();
    }

    public StringProperty commissionValueProperty() {
        return commissionValue;
    }

    public void setCommissionValue(String commissionValue) {
        this.commissionValue.set(commissionValue);
    }

    public String getCommissionPercent() {
        return commissionPercent.get();
    }

    public StringProperty commissionPercentProperty() {
        return commissionPercent;
    }

    public void setCommissionPercent(String commissionPercent) {
        this.commissionPercent.set(commissionPercent);
    }

    public String getCommissionDate() {
        return commissionDate.get();
    }

    public StringProperty commissionDateProperty() {
        return commissionDate;
    }

    public void setCommissionDate(String commissionDate) {
        this.commissionDate.set(commissionDate);
    }

    public String getCommissionLevel() {
        return commissionLevel.get();
    }

    public StringProperty commissionLevelProperty() {
        return commissionLevel;
    }

    public void setCommissionLevel(String commissionLevel) {
        this.commissionLevel.set(commissionLevel);
    }
}
