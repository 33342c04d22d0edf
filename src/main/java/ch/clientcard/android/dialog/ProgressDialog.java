/*
 * Blocking full-screen progress dialog. It builds a translucent dialog from the progress layout,
 * sizes it to fill the screen and makes it non-cancellable, so the back key and outside touches do
 * not close it; only cancel() or dismiss() remove it. onStart and onStop report to
 * ApplicationStateMonitor.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import ch.clientcard.android.R;

import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class ProgressDialog extends DialogFragment {

    private Dialog mDialog;

    public static final String TAG_KEY = "no_connection_dialog";
    public static final String TAG = "PROGRESS_DIALOG_TAG";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike NRDialog, this class builds its dialog in a single step with no separate
        // view-wiring phase.
        mapView();
        return mDialog;
    }

    private void mapView(){
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_progress_dialog, null);
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);

        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;

        // Both flags are set because DialogFragment applies its own cancelable flag to the dialog
        // when it is shown, which would override the Dialog's own setting.
        mDialog.setCancelable(false);
        setCancelable(false);
    }

    /**
     * The way for callers to close the dialog, since user cancellation is disabled.
     */
    public void cancel() {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with activityStopped in onStop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }

}
