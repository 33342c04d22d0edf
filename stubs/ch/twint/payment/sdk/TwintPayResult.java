package ch.twint.payment.sdk;

/**
 * Stand-in for the TWINT SDK's result (see TwintPay).
 */
public enum TwintPayResult {
    TW_B_SUCCESS, TW_B_ERROR, TW_B_APP_NOT_INSTALLED
}
