/*
 * Holds one withdrawal request as six JavaFX properties, each created with the field and filled
 * through its setter.
 */
package com.Ixmebex.model.membersModel;

import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

/**
 * A withdrawal request of the member; each field is a JavaFX property for table views.
 */
public class Withdrawal {
    /**
     * id reads 0 and each text property reads null until its setter runs.
     */
    private LongProperty id = new SimpleLongProperty();
    private StringProperty amount = new SimpleStringProperty();
    /**
     * Status text is stored as given, with no fixed set of values checked here.
     */
    private StringProperty withdrawalStatus = new SimpleStringProperty();
    /**
     * BankWire, Neteller, Skrill, Paypal or WebMoney.
     */
    private StringProperty paymentMethod = new SimpleStringProperty();
    private StringProperty paymentDate = new SimpleStringProperty();
    /**
     * "Yes" or "No".
     */
    private StringProperty register = new SimpleStringProperty();

    public void setId(long id) {
        this.id.set(id);
    }

    public void setAmount(String amount) {
        this.amount.set(amount);
    }

    public void setWithdrawalStatus(String withdrawalStatus) {
        this.withdrawalStatus.set(withdrawalStatus);
    }

    /**
     * Takes any text; the listed method names are not enforced here.
     */
    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod.set(paymentMethod);
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate.set(paymentDate);
    }

    /**
     * Stores the passed text unchanged, even outside "Yes" or "No".
     */
    public void setRegister(String register) {
        this.register.set(register);
    }
}
