package ch.twint.payment.sdk;

/**
 * Stand-in for the TWINT SDK's callback (see TwintPay).
 */
public interface a_2 {
    void a(TwintPayResult result);
}
