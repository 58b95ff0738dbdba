package com.Ixmebex.model.primary;

/**
 * A withdrawal payment method (Neteller, BankWire, Paypal, Skrill or WebMoney) with its minimum
 * amount; active when the balance is above that minimum.
 */
public class PaymentMethodMinValue {
    private long id;
    private String name;
    private double minValue;
    /**
     * Stored as given. Nothing in this class compares it with minValue.
     */
    private boolean active;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
