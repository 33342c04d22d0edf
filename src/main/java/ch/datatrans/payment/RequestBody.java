/*
 * Carries a target URL and the bytes of a request body, given either directly or form-encoded from
 * a map of names to value lists. encodeForm URL-encodes every name and value with the given
 * charset name and joins them with the literal separators.
 */
package ch.datatrans.payment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class RequestBody {

    String url;
    byte[] body;

    private static byte[] encodeForm(final Map<String, List<String>> parameters,
                                     final String encoding) {

        try {
            final StringBuilder sb = new StringBuilder();
            final Iterator<Map.Entry<String, List<String>>> params =
                    parameters.entrySet().iterator();

            // Entries come out in the map's iteration order, and a name with several values is
            // repeated for each one: a -> [1, 2] gives a, separator, 1, separator, a, separator,
            // 2.
            while (params.hasNext()) {
                final Map.Entry<String, List<String>> param = params.next();
                final String key = URLEncoder.encode(param.getKey(), encoding);

                // A name with an empty value list writes nothing of its own, yet the separator
                // after it is still added when more entries follow.
                final Iterator<String> values = param.getValue().iterator();

                while (values.hasNext()) {
                    final String value = URLEncoder.encode(values.next(), encoding);
                    sb.append(key).append("").append(value);
                    if (values.hasNext()) {
                        sb.append("");
                    }
                }
                if (params.hasNext()) {
                    sb.append("");
                }
            }
            // The joined text becomes bytes in the platform default charset, whatever the encoding
            // argument names.
            return sb.toString().getBytes();
        } catch (final UnsupportedEncodingException ex) {
            // An unsupported encoding name surfaces as an unchecked TechnicalException.
            throw new TechnicalException(encodingErrorMessage, ex);
        }
    }

    private static final String encodingErrorMessage;

    // The message text is stored XOR-masked
    static {
        final char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            final int mask;
            switch (i % 5) {
                case 0:
                    mask = 10;
                    break;
                case 1:
                    mask = 93;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 24;
                    break;
                default:
                    mask = 43;
                    break;
            }
            chars[i] = (char) (mask ^ chars[i]);
        }
        encodingErrorMessage = new String(chars).intern();
    }

    RequestBody(final String url, final byte[] body) {
        this.url = url;
        this.body = body;
    }

    RequestBody(final String url,
                final Map<String, List<String>> parameters, final String encoding) {
        this(url, encodeForm(parameters, encoding));
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it show in this object.
     */
    byte[] getBody() {
        return body;
    }

    String getUrl() {
        return url;
    }
}
