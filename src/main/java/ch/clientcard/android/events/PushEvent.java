/*
 * Mutable holder that pairs a push payload with a general data load result and a notification
 * code. The constructor sets all three fields, and each field has its own getter and setter. Any
 * receiver can therefore replace a value after the event is built, and later readers of the same
 * instance see the change.
 */
package ch.clientcard.android.events;

import ch.clientcard.android.service.gcm.model.PushObject;
import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;

public class PushEvent {
    private GeneralDataLoadResult generalDataLoadResult;
    private PushObject push;
    private int notificationCode;

    public PushEvent(GeneralDataLoadResult generalDataLoadResult, PushObject push, int notificationCode) {
        this.generalDataLoadResult = generalDataLoadResult;
        this.push = push;
        this.notificationCode = notificationCode;
    }

    public GeneralDataLoadResult getGeneralDataLoadResult() {
        return generalDataLoadResult;
    }

    public void setGeneralDataLoadResult(GeneralDataLoadResult generalDataLoadResult) {
        this.generalDataLoadResult = generalDataLoadResult;
    }

    public PushObject getPush() {
        return push;
    }

    public void setPush(PushObject push) {
        this.push = push;
    }

    public int getNotificationCode() {
        return notificationCode;
    }

    public void setNotificationCode(int notificationCode) {
        this.notificationCode = notificationCode;
    }
}
