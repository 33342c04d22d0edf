package ch.datatrans.payment;

import java.util.Calendar;

/**
 * A credit card paid with directly: its number, expiry (month 1-12, four-digit year), security
 * code and holder.
 */
public class PaymentMethodCreditCard extends PaymentMethod {

    private final String cardNumber;
    private final int expiryMonth;
    private final int expiryYear;
    private final String cvv;
    private final String cardHolder;

    public PaymentMethodCreditCard(final PaymentMethodType type, final String cardNumber, final int expiryMonth,
                                   final int expiryYear, final String cvv, final String cardHolder) {
        super(type);
        this.cardNumber = cardNumber;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
        this.cardHolder = cardHolder;
    }

    /**
     * Refuses a number that fails the Luhn check, an expiry that has passed and a security code
     * that is not 3 or 4 digits.
     */
    public void validate() throws IllegalArgumentException {
        // Only 12 to 19 plain digits pass, so spaces or dashes in the number fail here.
        if (cardNumber == null || !cardNumber.matches("\\d{12,19}") || !luhn(cardNumber)) {
            throw new IllegalArgumentException("invalid card number");
        }
        Calendar now = Calendar.getInstance();
        // Months are counted from year zero. Calendar.MONTH starts at 0, hence the + 1.
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        // The card stays valid through its expiry month. For 3/2030, 2030 * 12 + 3 = 24363 is
        // compared with the current count. A two-digit year such as 30 gives 363 and always counts
        // as expired.
        if (expiryMonth < 1 || expiryMonth > 12 || expiryYear * 12 + expiryMonth < current) {
            throw new IllegalArgumentException("card expired");
        }
        if (cvv == null || !cvv.matches("\\d{3,4}")) {
            throw new IllegalArgumentException("invalid security code");
        }
    }

    /**
     * Luhn check: every second digit from the right is doubled, minus 9 when above 9.
     * "79927398713" sums to 70 and passes.
     */
    private static boolean luhn(final String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    int getExpiryMonth() {
        return expiryMonth;
    }

    int getExpiryYear() {
        return expiryYear;
    }

    String getStringCVV() {
        return cvv;
    }

    /**
     * The card as an alias, from the alias and masked number the payment server gave for it.
     */
    AliasPaymentMethodCreditCard toAlias(final StringPair aliasAndMaskedNumber) {
        // First is the alias and second the masked number, matching parseAliasResponse. The target
        // constructor takes the year before the month.
        return new AliasPaymentMethodCreditCard(getType(), aliasAndMaskedNumber.getFirst(),
                aliasAndMaskedNumber.getSecond(), expiryYear, expiryMonth, cardHolder);
    }
}
