/*
 * Lets the user ask for a password reset by email. A tap on the reset button passes a time check,
 * then restorePassword hides the keyboard, validates the address and, if it is valid, shows a
 * progress dialog and sends a RestorePasswordRequest through spiceManager. The listener closes the
 * progress dialog on either outcome. A failure or a rejected result is shown as an error, while an
 * accepted result opens a message dialog whose button goes back to the previous screen.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.service.robospice.request.RestorePasswordRequest;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ForgotPasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEmail;

    private View mForgotPasswordBtn;


    /**
     * Elapsed realtime of the last accepted tap. Starting at zero lets the first tap through,
     * because the clock counts milliseconds since boot.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getActivity().getResources()
                .getString(R.string.forgot_password_title));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_forgot_passwrod;
    }

    @Override
    protected void mapViews(View view) {
        mEmail = (EditText) view.findViewById(R.id.email);
        mForgotPasswordBtn = view.findViewById(R.id.forgotPasswordBtn);

        addToFocusListener(mEmail);
    }

    @Override
    protected void initActions() {
        mForgotPasswordBtn.setOnClickListener(this);

        showSoftKeyboard(mEmail);
    }

    @Override
    public void onClose() {
        hideSoftKeyboard(getFocusedView());
        super.onClose();
    }

    @Override
    public void onResumeFromBackStack() {
        showSoftKeyboard(mEmail);
    }

    @Override
    public String getPopBakStackTag() {
        return ForgotPasswordFragment.class.getName();
    }

    @Override
    public String getFragmentName() {
        return ForgotPasswordFragment.class.getName() + hashCode();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.forgotPasswordBtn) {
            // Ignore repeated taps within the configured interval
            if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().
                    getInteger(R.integer.double_click_prevent_duration)) {
                return;
            }
            // Only accepted taps update the timestamp. With an interval of, say, 1000 ms and a tap
            // accepted at 5000, a tap at 5600 is dropped and one at 6200 goes through, so a quick
            // double tap sends one request.
            mLastClickTime = SystemClock.elapsedRealtime();
            restorePassword();
        }
    }

    private void restorePassword() {
        hideSoftKeyboard(getFocusedView());
        String email = mEmail.getText()
                .toString();

        // An empty string from validation means the input passed; any other text is the message
        // shown instead of sending.
        String validationError = validation(email);
        if(!validationError.isEmpty()) {
            showError(validationError);
        } else {
            DialogUtil.showProgressDialog(getFragmentManager());
            RestorePasswordRequest request = new RestorePasswordRequest(email,
                    getString(R.string.CompanyIdValue));
            // The request's hash code serves as its cache key, and the listener is called with
            // either a failure or the parsed BaseResult.
            spiceManager.execute(request, request.hashCode(), -1L,
                    new RequestListener<BaseResult>() {

                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // The progress dialog opened before the request is closed first, and
                            // the exception's message is then shown as the error.
                            DialogUtil.cancelProgressDialog(getFragmentManager());
                            showError(spiceException.getMessage());
                        }

                        @Override
                        public void onRequestSuccess(BaseResult result) {
                            onSuccess(result);
                        }
                    });
        }
    }

    /**
     * Handles a completed request. The progress dialog is closed in both branches, and checkStatus
     * decides whether the result counts as success.
     */
    private void onSuccess(BaseResult result) {
        DialogUtil.cancelProgressDialog(getFragmentManager());
        showSoftKeyboard(mEmail);
        if(!checkStatus(result)) {
            showError(result.getMessage());
            showSoftKeyboard(mEmail);
        } else {
            try {
                // The response message is used as the name of a string resource
                String successMessage = getString(
                        getResources().getIdentifier(result.getMessage(),
                                "string", getActivity().getPackageName()));
                // Confirming this dialog calls onBackPressed, which leaves the reset screen after
                // a successful request.
                DialogUtil.showDialogMessage(getString(R.string.app_name), successMessage,
                        getChildFragmentManager(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().onBackPressed();
                            }
                        });
            } catch (Exception e) {
                // getIdentifier returns 0 when no string resource has that name, and getString(0)
                // then throws. So an unknown message name falls back to the raw text, in a dialog
                // with no back action.
                Log.e(ForgotPasswordFragment.class.getSimpleName(), e.getMessage(), e);
                DialogUtil.showDialogMessage(getString(R.string.app_name),
                        result.getMessage(), getChildFragmentManager(), null);
            }
        }
    }

    /**
     * Only emptiness is checked: "" is rejected, while any non-empty text, even spaces alone, is
     * sent as typed.
     */
    private String validation(String email) {
        StringBuilder result = new StringBuilder();
        if(email.isEmpty()) {
            result.append(getActivity().getResources()
                    .getString(R.string.EMAIL_EMPTY));
        }
        return result.toString();
    }
}
