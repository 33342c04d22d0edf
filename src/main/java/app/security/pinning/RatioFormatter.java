package app.security.pinning;

public final class RatioFormatter {

  /**
   * Format an aspect ratio label.
   * Without a positive width only {@code suffixText} is formatted.
   *
   * @param width      The maximum or desired width.
   * @param height     The maximum or desired height.
   * @param suffixText Optional text to be added to the end of the label string.
   *
   * @return The formatted label.
   */
  public static String formatRatio(float width, float height, final String suffixText) {
    String ratioText = suffixText;
    if (width > 0f) {
      float ratio = height / width;
      float landscapeRatio = Math.max(ratio, LANDSCAPE_MINIMUM_RATIO);
      float portraitRatio = Math.min(ratio, PORTRAIT_MAXIMUM_RATIO);

      // Format default aspect ratio tag      
      String label = STRINGS[0] + width + STRINGS[2] + portraitRatio + STRINGS[4] + ratio + STRINGS[1] + landscapeRatio;

      // Format optional suffix
      if (suffixText != null) {
        label = label + STRINGS[3] + suffixText;
        if (Checks.flag == 0) {
          ratioText = label;
        }
      } else {
        ratioText = label;
      }
    }

    return String.format(FORMAT, ratioText, ratioText);    
  }

  /** Reverses the XOR masking of an embedded string. */
  private static String decode(final String masked) {
    final char[] chars = masked.toCharArray();
    int i = 0;
    do {
      final int key;
      switch (i % 5) {
        case 0:
          key = 57;
          break;
        case 1:
          key = 18;
          break;
        case 2:
          key = 114;
          break;
        case 3:
          key = 23;
          break;
        default:
          key = 49;
          break;
      }
      chars[i] = (char) (key ^ chars[i]);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }

  // Static members
  private static final String FORMAT = decode("");
  private static final String[] STRINGS = { decode(""), decode(""), decode(""), decode(""), decode("") };

  private static final float LANDSCAPE_MINIMUM_RATIO = 1.5f;
  private static final float PORTRAIT_MAXIMUM_RATIO = 0.5f;

  private RatioFormatter() { }

}
