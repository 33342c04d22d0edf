package ch.datatrans.payment;

/**
 * <p>
 * The payment options define details of a payment request such as whether a
 * pre-authorisation shall automatically be settled or the texts shown for Easypay.
 * </p>
 */
public class PaymentOptions {

    /**
     * <p>
     * Flag to indicate whether shipping details shall be displayed. Enabled by default.
     * </p>
     */
    private boolean displayShippingDetails = true;

    /**
     * <p>
     * Flag to indicate whether billing details shall be displayed. Enabled by default.
     * </p>
     */
    private boolean displayBillingDetails = true;

    /**
     * <p>
     * Defines whether the transaction amount is settled directly or stays pre-authorised only.
     * </p>
     */
    private boolean autoSettlement;

    private boolean recurringPayment;

    private String easypayPaymentInfo;

    private String easypayTitle;

    private String easypayDescription;

    private boolean certificatePinning;
    private boolean aliasOnly;

    public String getEasypayPaymentInfo() {
        return easypayPaymentInfo;
    }

    public void setEasypayPaymentInfo(final String easypayPaymentInfo) {
        this.easypayPaymentInfo = easypayPaymentInfo;
    }

    public void setEasypayTitle(final String easypayTitle) {
        this.easypayTitle = easypayTitle;
    }

    public String getEasypayTitle() {
        return easypayTitle;
    }

    public void setDisplayShippingDetails(final boolean displayShippingDetails) {
        this.displayShippingDetails = displayShippingDetails;
    }

    /**
     * <p>
     * Defines whether the transaction amount is settled directly or stays pre-authorised only.
     * </p>
     * @param autoSettlement {@code false} if to pre-auth only.
     */
    public void setAutoSettlement(final boolean autoSettlement) {
        this.autoSettlement = autoSettlement;
    }

    void setAliasOnly(final boolean b) {
        aliasOnly = b;
    }

    public boolean isAliasOnly() {
        return aliasOnly;
    }

    private OrderDetails paymentDetails;

    protected OrderDetails getPaymentDetails() {
        return paymentDetails;
    }

    public boolean isDisplayShippingDetails() {
        return displayShippingDetails;
    }

    public void setRecurringPayment(final boolean recurringPayment) {
        this.recurringPayment = recurringPayment;
    }

    public void setEasypayDescription(final String easypayDescription) {
        this.easypayDescription = easypayDescription;
    }

    protected PaymentOptions() {
    }

    protected void setPaymentDetails(final OrderDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    /**
     * <p>
     * Enables certificate pinning. The argument is ignored; once called, pinning is always enabled.
     * </p>
     * @param enabled ignored.
     */
    public void setCertificatePinning(final boolean enabled) {
        this.certificatePinning = true;
    }

    public boolean isRecurringPayment() {
        return recurringPayment;
    }

    public String getEasypayDescription() {
        return easypayDescription;
    }

    public boolean isCertificatePinning() {
        return certificatePinning;
    }

    public boolean isAutoSettlement() {
        return autoSettlement;
    }
}
