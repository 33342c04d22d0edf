/*
 * Process-wide holder for a push message body and its loaded general data. A lazily created
 * singleton lets one component store both values with init and another read them later. clearAll
 * drops both references, and nothing here writes them to storage, so they last only while the
 * process lives.
 */
package ch.clientcard.android.utils;

import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;

public class PushUtil {
    private static PushUtil instance;
    private String messageBody;
    private GeneralDataLoadResult generalDataLoadResult;

    public static synchronized PushUtil getInstance() {
        if (instance == null) {
            instance = new PushUtil();
        }
        return instance;
    }

    public void init(final String messageBody, final GeneralDataLoadResult generalDataLoadResult){
        this.messageBody = messageBody;
        this.generalDataLoadResult = generalDataLoadResult;
    }

    public void clearAll(){
        messageBody = null;
        generalDataLoadResult = null;
    }

    public GeneralDataLoadResult getGeneralDataLoadResult() {
        return generalDataLoadResult;
    }

    public void setGeneralDataLoadResult(final GeneralDataLoadResult generalDataLoadResult) {
        this.generalDataLoadResult = generalDataLoadResult;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(final String messageBody) {
        this.messageBody = messageBody;
    }
}
