/*
 * Ten list kinds covering broker and binary option lists, filtered variants and searches.
 */
package com.Ixmebex.enumIxmebex;

public enum FileType {

    allBroker,
    scalpingBroker,
    regulatedBroker,
    maxLeverageBroker,
    allBinaryOption,
    regulatedBinaryOption,
    minDepositBinaryOption,
    maxReturnedBinaryOption,
    searchAllBroker,
    searchAllBinaryOtpion
}
