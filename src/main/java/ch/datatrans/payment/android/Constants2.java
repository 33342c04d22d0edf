/*
 * Holds a numeric limit of 200 and two strings that are computed once, when the class loads, from
 * built-in character data.
 */
package ch.datatrans.payment.android;

class Constants2 {

  static final int DEFAULT_LIMIT = 200;

  static final String firstValue;

  static final String secondValue;

  static {
    char[] first = "".toCharArray();
    int firstLength = first.length;
    int index = 0;
    // Each character is XORed with a key that cycles through five values chosen by index modulo 5.
    // For example, index 7 gives 7 % 5 = 2 and so uses key 60.
    do {
      char c = first[index];
      int d;
      switch (index % 5) {
      case 0: d = 42; break;
      case 1: d = 35; break;
      case 2: d = 60; break;
      case 3: d = 115; break;
      default: d = 47;
      }
      first[index] = (char) (c ^ d);
      index += 1;
    } while (index < firstLength);
    // Interning returns the pooled instance, so an equal interned string elsewhere is the same
    // reference.
    firstValue = new String(first).intern();

    char[] second = "".toCharArray();
    int secondLength = second.length;
    index = 0;
    do {
      char c = second[index];
      int d;
      switch (index % 5) {
      case 0: d = 42; break;
      case 1: d = 35; break;
      case 2: d = 60; break;
      case 3: d = 115; break;
      default: d = 47;
      }
      second[index] = (char) (c ^ d);
      index += 1;
    } while (index < secondLength);
    secondValue = new String(second).intern();
	}

}
