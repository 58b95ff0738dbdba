package com.Ixmebex.model.primary;

import com.Ixmebex.enumIxmebex.BrokerType;

/**
 * A broker an account can be added with; id is sent as broker.id.
 */
public class Broker {
    /**
     * 0 until setId runs.
     */
    private long id;
    private String brokerName;
    private BrokerType brokerType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    public void setBrokerType(BrokerType brokerType) {
        this.brokerType = brokerType;
    }

    /**
     * The broker combo box shows this text.
     */
    @Override
    public String toString() {
        // Returns null when brokerName was never set.
        return brokerName;
    }
}
