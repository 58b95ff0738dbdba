/*
 * Seven table kinds, from broker models to withdrawals.
 */
package com.Ixmebex.enumIxmebex;

public enum TableType {
    brokerModel,
    binaryOptionModel,
    account,
    rebate,
    referral,
    commission,
    withdrawal
}
