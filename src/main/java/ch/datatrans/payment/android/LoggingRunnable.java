/*
 * Base class for tasks whose body may throw. run calls the subclass's doWork and turns any
 * Exception into a warning log entry: a fixed prefix followed by the exception's localized
 * message. The failure therefore stops at run and does not reach the thread or handler that runs
 * the task.
 */
package ch.datatrans.payment.android;

import android.util.Log;

abstract class LoggingRunnable implements Runnable {

  private static final String LOG_TAG;

  private static final String MESSAGE_PREFIX;

  static {
    LOG_TAG = decode("");
    MESSAGE_PREFIX = decode("");
  }

  @Override
  public void run() {
    try {
      doWork();
    } catch (Exception e) {
      Log.w(LOG_TAG, MESSAGE_PREFIX + e.getLocalizedMessage());
    }
  }

  /**
   * Subclasses put their task body here. Anything it throws is caught and logged by run, not
   * rethrown.
   */
  public abstract void doWork();

  // XOR-decodes an obfuscated string with a five-step key
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int length = chars.length;
    int index = 0;
    do {
      int key;
      switch (index % 5) {
      case 0: key = 100; break;
      case 1: key = 106; break;
      case 2: key = 111; break;
      case 3: key = 11; break;
      default: key = 85;
      }
      chars[index] = (char) (chars[index] ^ key);
      index += 1;
    } while (index < length);
    return new String(chars).intern();
  }

  }
