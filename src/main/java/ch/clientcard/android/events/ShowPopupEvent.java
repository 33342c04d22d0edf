/*
 * Carries one general data load result; the final field keeps the reference fixed after
 * construction.
 */
package ch.clientcard.android.events;

import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;

public class ShowPopupEvent {
    private final GeneralDataLoadResult mGeneralDataLoadResult;

    public ShowPopupEvent(GeneralDataLoadResult generalDataLoadResult) {
        mGeneralDataLoadResult = generalDataLoadResult;
    }

    public GeneralDataLoadResult getGeneralDataLoadResult() {
        return mGeneralDataLoadResult;
    }
}
