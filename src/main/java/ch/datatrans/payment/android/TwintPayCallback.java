/*
 * Starts a TWINT payment from a token by passing this object, the token and the activity to
 * TwintPay.payWithToken. The result arrives in a and is mapped onto the owning payment flow. When
 * DisplayContext.forceFallback is off, success reports success, an error aborts without an
 * exception, a missing app aborts with TWINTNotInstalledException, and any other result aborts
 * with a BusinessException.
 */
package ch.datatrans.payment.android;

import android.app.Activity;

import ch.datatrans.payment.BusinessException;
import ch.datatrans.payment.TWINTNotInstalledException;
import ch.twint.payment.sdk.TwintPay;
import ch.twint.payment.sdk.TwintPayResult;
import ch.twint.payment.sdk.a_2;

class TwintPayCallback implements a_2 {

  final PaymentFlow owner;

  TwintPayCallback(PaymentFlow flow) {
    owner = flow;
  }

  @Override
  public void a(TwintPayResult result) {
    boolean flowFlag = DisplayContext.forceFallback;
    switch (result) {
      case TW_B_SUCCESS:
        owner.onSuccess();
        if (!flowFlag) return;
        // fall through
      case TW_B_ERROR:
        owner.abortWith(null);
        if (!flowFlag) return;
        // fall through
      case TW_B_APP_NOT_INSTALLED:
        owner.abortWith(new TWINTNotInstalledException());
        if (!flowFlag) return;
        // fall through
      default:
        break;
    }
    // Reached for results other than the three named cases. The enum ordinal becomes the
    // exception's numeric code, so the first constant of TwintPayResult gives 0.
    BusinessException exception = new BusinessException(ERROR_MESSAGE, result.ordinal());
    owner.abortWith(exception);
  }

  void payWithToken(Activity activity, String token) {
    TwintPay.payWithToken(token, this, activity);
  }

  private static final String ERROR_MESSAGE;

  static {
    char[] chars = "".toCharArray();
    int length = chars.length;
    int index = 0;
    do {
      int key;
      switch (index % 5) {
      case 0: key = 10; break;
      case 1: key = 121; break;
      case 2: key = 114; break;
      case 3: key = 39; break;
      default: key = 67;
      }
      chars[index] = (char) (chars[index] ^ key);
      index += 1;
    } while (index < length);
    ERROR_MESSAGE = new String(chars).intern();
  }

  }
