package ch.datatrans.payment;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * This class simplifies computing a MAC over request data.
 * </p>
 */
final class MacUtils {

    // The strings are stored XOR-masked
    static {
        final String[] masked = { "", "" };
        final String[] decoded = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            final char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                final int mask;
                switch (i % 5) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 110;
                        break;
                    case 2:
                        mask = 7;
                        break;
                    case 3:
                        mask = 74;
                        break;
                    default:
                        mask = 25;
                        break;
                }
                chars[i] = (char) (mask ^ chars[i]);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * <p>
     * Computes the MAC of the given data with the given key.
     * </p>
     * @param key this key.
     * @param data this data.
     * @return the MAC value.
     */
    static byte[] computeMac(final byte[] key, final byte[] data) {
        try {
            final SecretKeySpec signingKey = new SecretKeySpec(key, strings[0]);
            final Mac mac = Mac.getInstance(strings[0]);
            mac.init(signingKey);
            return mac.doFinal(data);
        } catch (final Exception ex) {
            throw new RuntimeException(strings[1], ex);
        }
    }

    /**
     * <p>
     * Computes the MAC of the given text, encoded with the platform charset, with the given key.
     * </p>
     * @param key this key.
     * @param data this data.
     * @return the MAC value.
     */
    static byte[] computeMac(final byte[] key, final String data) {
        return computeMac(key, data.getBytes());
    }

    private MacUtils() {
    }

    private static final String[] strings;
}
