/*
 * Five withdrawal method values, the first being bank wire.
 */
package com.Ixmebex.enumIxmebex;

public enum WithdrawalType {
    bankWire, neteller, paypal, skrill, webMoney;
}
