/*
 * Each request body is built as an ordered map that starts from a copy of the session parameters,
 * then takes the call's own fields, then is formatted as form text. Each reply is parsed into a
 * map, checked for a refusal, and only then read for the fields a result needs. A later put
 * replaces an earlier key, so a session parameter with a field's name is overwritten but keeps its
 * position. The private payment helper supplies the merchant, reference, currency, amount and
 * signature fields shared by start, alias payment and cancel requests.
 */
package ch.datatrans.payment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The messages exchanged with the payment server's endpoints: requests are form-encoded
 * parameters (the session's extra parameters first), and so are the replies. A reply with an
 * errorCode is a refusal and raises a BusinessException with its errorMessage.
 */
final class PaymentMessageCodec {

    private PaymentMessageCodec() {
    }

    static String buildStartRequest(final Map<String, String> extra, final Payment payment, final PaymentOptions options) {
        Map<String, String> params = payment(extra, payment);
        params.put("autoSettlement", String.valueOf(options.isAutoSettlement()));
        return format(params);
    }

    static String buildSubmitRequest(final Map<String, String> extra, final String merchantId, final PaymentOptions options,
                                     final String transactionId, final String amount) {
        // LinkedHashMap keeps insertion order, so the session parameters lead the body; the
        // caller's map is copied and never changed.
        Map<String, String> params = new LinkedHashMap<String, String>(extra);
        params.put("merchantId", merchantId);
        params.put("transactionId", transactionId);
        params.put("amount", amount);
        params.put("autoSettlement", String.valueOf(options.isAutoSettlement()));
        return format(params);
    }

    static String buildStatusRequest(final Map<String, String> extra, final String merchantId, final String alias,
                                     final String reference) {
        Map<String, String> params = new LinkedHashMap<String, String>(extra);
        params.put("merchantId", merchantId);
        params.put("alias", alias);
        params.put("refno", reference);
        return format(params);
    }

    static String buildCardAliasRequest(final Map<String, String> extra, final String merchantId,
                                        final PaymentMethodCreditCard card) {
        Map<String, String> params = new LinkedHashMap<String, String>(extra);
        params.put("merchantId", merchantId);
        params.put("paymentMethod", card.getType().getIdentifier());
        params.put("cardNumber", card.getCardNumber());
        // Both expiry formatters throw TechnicalException before any text is built, so a card with
        // a bad expiry yields no request.
        params.put("expm", formatExpiryMonth(card.getExpiryMonth()));
        params.put("expy", formatExpiryYear(card.getExpiryYear()));
        // A null code is dropped by format, so the body then has no cvv key.
        params.put("cvv", card.getStringCVV());
        return format(params);
    }

    static String buildAliasDetailsRequest(final Map<String, String> extra, final String merchantId, final String cardNumber) {
        Map<String, String> params = new LinkedHashMap<String, String>(extra);
        params.put("merchantId", merchantId);
        params.put("cardNumber", cardNumber);
        return format(params);
    }

    static String buildAliasPaymentRequest(final Map<String, String> extra, final String transactionId,
                                           final PaymentOptions options, final Payment payment,
                                           final AliasPaymentMethod alias, final String cvv) {
        Map<String, String> params = payment(extra, payment);
        params.put("transactionId", transactionId);
        params.put("autoSettlement", String.valueOf(options.isAutoSettlement()));
        params.put("paymentMethod", alias.getType().getIdentifier());
        params.put("alias", alias.getAlias());
        // Without a CVV the cvv key is absent from the body.
        if (cvv != null) {
            params.put("cvv", cvv);
        }
        return format(params);
    }

    /**
     * The request that cancels the transaction of the payment.
     */
    static String buildCancelRequest(final Map<String, String> extra, final Payment payment, final String transactionId) {
        Map<String, String> params = payment(extra, payment);
        params.put("transactionId", transactionId);
        return format(params);
    }

    static String formatExpiryMonth(final Integer month) throws TechnicalException {
        // Null and anything outside 1 to 12 are refused; 3 becomes "03".
        if (month == null || month < 1 || month > 12) {
            throw new TechnicalException("expiry month " + month);
        }
        return String.format(Locale.US, "%02d", month);
    }

    static String formatExpiryYear(final Integer year) throws TechnicalException {
        if (year == null || year < 0) {
            throw new TechnicalException("expiry year " + year);
        }
        // Keeps the last two digits: 2027 becomes "27", and 5 becomes "05".
        return String.format(Locale.US, "%02d", year % 100);
    }

    static TransactionResult parseTransactionResult(final String reply) throws BusinessException {
        Map<String, String> values = parse(reply);
        // Keys absent from the reply give null fields in the result.
        return new TransactionResult(values.get("transactionId"), values.get("token"), values.get("paymentMethod"));
    }

    static StatusInfo parseStatusResponse(final String reply) throws BusinessException {
        Map<String, String> values = parse(reply);
        String code = values.get("responseCode");
        // A missing responseCode reads as 0; a non-numeric one throws NumberFormatException.
        return new StatusInfo(code == null ? 0 : Integer.parseInt(code), values.get("alias"), values.get("maskedCardNumber"));
    }

    static FlaggedString parseTransactionStatus(final String reply) throws BusinessException {
        Map<String, String> values = parse(reply);
        // parseBoolean is true only for "true" in any case, so a missing flag means false.
        return new FlaggedString(Boolean.parseBoolean(values.get("authenticationRequired")), values.get("transactionId"));
    }

    static StringPair parseAliasResponse(final String reply) throws BusinessException {
        Map<String, String> values = parse(reply);
        return new StringPair(values.get("alias"), values.get("maskedCardNumber"));
    }

    private static Map<String, String> payment(final Map<String, String> extra, final Payment payment) {
        Map<String, String> params = new LinkedHashMap<String, String>(extra);
        params.put("merchantId", payment.getMerchantId());
        params.put("refno", payment.getReference());
        params.put("currency", payment.getCurrency());
        params.put("amount", String.valueOf(payment.getAmount()));
        // With no signature the body carries no sign key.
        if (payment.getSignature() != null) {
            params.put("sign", payment.getSignature());
        }
        return params;
    }

    private static String format(final Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Null values are skipped, which keeps optional fields out of the body, and an
            // ampersand goes before every pair but the first: merchantId=M1, refno=null,
            // amount=100 gives merchantId=M1&amount=100.
            if (param.getValue() != null) {
                text.append(text.length() == 0 ? "" : "&").append(escape(param.getKey())).append('=').append(escape(param.getValue()));
            }
        }
        return text.toString();
    }

    private static Map<String, String> parse(final String reply) throws BusinessException {
        Map<String, String> values = new HashMap<String, String>();
        // The reply is trimmed and split on ampersands, so encoded %26 inside a value survives
        // until unescape.
        for (String pair : reply.trim().split("&")) {
            int equals = pair.indexOf('=');
            // Pairs with no equals sign or an empty key are dropped; only the first equals sign
            // splits, so a value may contain more, and a repeated key keeps its last value.
            if (equals > 0) {
                values.put(unescape(pair.substring(0, equals)), unescape(pair.substring(equals + 1)));
            }
        }
        // Checked only after the whole reply is read; a non-numeric errorCode throws
        // NumberFormatException instead of BusinessException.
        if (values.containsKey("errorCode")) {
            throw new BusinessException(values.get("errorMessage"), Integer.parseInt(values.get("errorCode")));
        }
        return values;
    }

    private static String escape(final String text) {
        try {
            // Form encoding: a space becomes a plus sign, which unescape turns back into a space.
            return URLEncoder.encode(text, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only wraps the checked
            // exception as an unchecked one.
            throw new TechnicalException(e.getMessage(), e);
        }
    }

    private static String unescape(final String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (final UnsupportedEncodingException e) {
            throw new TechnicalException(e.getMessage(), e);
        }
    }
}
