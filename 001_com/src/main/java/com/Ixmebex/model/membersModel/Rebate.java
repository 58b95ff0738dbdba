/*
 * Holds one rebate as six JavaFX properties, written through one setter each; every setter writes
 * into the property made with the field rather than replacing it.
 */
package com.Ixmebex.model.membersModel;

import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A rebate paid on a member's trading account; each field is a JavaFX property for table views.
 */
public class Rebate {
    /**
     * Made with the object, so no setter meets a null property; id reads 0 and each text property
     * reads null until its setter runs.
     */
    private LongProperty id = new SimpleLongProperty();
    /**
     * Rebate and trade values are held as text.
     */
    private StringProperty rebateValue = new SimpleStringProperty();
    private StringProperty tradeValue = new SimpleStringProperty();
    private StringProperty accountNumber = new SimpleStringProperty();
    private StringProperty accountOwner = new SimpleStringProperty();
    private StringProperty brokerName = new SimpleStringProperty();

    public void setId(long id) {
        // Listeners or bindings on the property see the new value.
        this.id.set(id);
    }

    public void setRebateValue(String rebateValue) {
        this.rebateValue.set(rebateValue);
    }

    public void setTradeValue(String tradeValue) {
        this.tradeValue.set(tradeValue);
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber.set(accountNumber);
    }

    public void setAccountOwner(String accountOwner) {
        this.accountOwner.set(accountOwner);
    }

    public void setBrokerName(String brokerName) {
        this.brokerName.set(brokerName);
    }
}
