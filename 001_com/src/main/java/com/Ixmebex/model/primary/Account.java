/*
 * Holds one trading account, filled only through setters, with its broker kept as a whole Broker
 * object.
 */
package com.Ixmebex.model.primary;

/**
 * A trading account of the member with one broker.
 */
public class Account {
    private long id;
    private String accountNumber;
    private String accountOwner;
    private String accountStatus;
    private Broker broker;

    public void setId(long id) {
        this.id = id;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountOwner(String accountOwner) {
        this.accountOwner = accountOwner;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * Stores the reference, so later changes to that Broker show through this account.
     */
    public void setBroker(Broker broker) {
        this.broker = broker;
    }
}
