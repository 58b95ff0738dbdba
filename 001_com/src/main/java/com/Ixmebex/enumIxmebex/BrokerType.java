package com.Ixmebex.enumIxmebex;

/**
 * Kinds of broker an account can be opened with; the name is sent as the brokerType param.
 */
public enum BrokerType {
    /**
     * The constant's name is the value sent, so renaming one changes what the server receives.
     */
    FOREXBROKER, BINARYOPTION
}
