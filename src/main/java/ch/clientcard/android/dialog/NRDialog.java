/*
 * onCreateDialog calls initDialog, which runs mapView and then initView, and returns whatever
 * mDialog the subclass built. mapView must therefore assign mDialog and the view fields before
 * initView reads them, and before initSizeDialog uses mDialog. onStart and onStop report to New
 * Relic's ApplicationStateMonitor as an activity start and stop.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ch.clientcard.android.utils.Settings;

import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

/**
 * Base for the app's full-screen dialogs: subclasses build mDialog in mapView and wire
 * buttons in initView.
 */
@Instrumented
public abstract class NRDialog extends DialogFragment {

    /**
     * Null until a subclass's mapView assigns it; onCreateDialog returns it as is.
     */
    protected Dialog mDialog;

    protected TextView mTitle;
    protected TextView mMessage;
    protected View mCloseBtn;
    protected View mConfirmBtn;

    /**
     * Bundle keys for title and message; some values end in a space, so callers must use these
     * constants rather than typed literals.
     */
    public static final String TAG = "MASSGE_DIALOG_TAG ";
    public static final String MESSAGE_KEY = "MESSAGE_KEY ";
    public static final String TITLE_KEY = "TITLE_KEY";

    /**
     * The Settings singleton is fetched when the fragment is constructed.
     */
    protected Settings mSettings = Settings.getInstance();

    protected int positionScreen = 2;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        initDialog();
        return mDialog;
    }

    protected void initDialog(){
         mapView();
         initView();
    }

    protected void initSizeDialog(){
        // Sets the window's layout attributes to fill the screen, centred; mDialog must already
        // exist.
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
    }

    protected abstract void mapView();
    protected abstract void initView();
    protected abstract void processClick();

    /**
     * Needs both buttons to be non-null: close dismisses, and confirm delegates to the subclass's
     * processClick.
     */
    protected void initListener(){
        mCloseBtn.setOnClickListener(listenerClose);
        mConfirmBtn.setOnClickListener(listenerConfirm);
    }


    protected final View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    };

    protected final View.OnClickListener listenerConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            processClick();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Each activityStarted reported here is paired with an activityStopped in onStop.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
