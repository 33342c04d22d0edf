/*
 * Holds the package-wide flag that the helper methods read on entry, plus two small argument
 * helpers: checkNotNull rejects a null object with an IllegalArgumentException whose message ends
 * in a fixed suffix, and putIfNotNull adds a map entry only when the value is non-null.
 */
package app.security.pinning;

import java.util.Map;

public class Checks{

	// Non-zero switches the helpers onto their alternate paths; raised by HttpRequests.postRequest
	public static int flag = 0;

	public static void checkNotNull(final Object object, final String message) {
	if (object == null) {
	  throw new IllegalArgumentException("" + message + suffix);
	}
	}

	public static void putIfNotNull(final String key, final String value, final Map<String, String> dst) {
    // A null value leaves any existing entry for the key untouched. A non-null value replaces it
    // through dst.put.
    if (value != null) {
      dst.put(key, value);
    }
  }


  private Checks() {
    
  }
  private static final String suffix = decode("");

  /** Reverses the XOR masking of an embedded string. */
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    int i = 0;
    do {
      final int key;
      switch (i % 5) {
        case 0:
          key = 83;
          break;
        case 1:
          key = 118;
          break;
        case 2:
          key = 51;
          break;
        case 3:
          key = 69;
          break;
        default:
          key = 51;
          break;
      }
      chars[i] = (char) (key ^ chars[i]);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
