/*
 * Provides a screen for changing the signed-in user's password from three fields: current
 * password, new password and confirmation. A tap on the change button is checked locally first,
 * and only an input with no validation messages leads to a ChangePasswordRequest sent through
 * spiceManager with the stored user token. A progress dialog covers the request and is cancelled
 * on every callback path. The server result then shows either an error or a success dialog whose
 * button leaves the screen. mapViews must run before initActions, because initActions uses the
 * views that mapViews stores.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.service.robospice.data.ChangePasswordRequestData;
import ch.clientcard.android.service.robospice.request.ChangePasswordRequest;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private EditText mCurrentPasswordEditText;
    private EditText mNewPasswordEditText;
    private EditText mConfirmPasswordEditText;
    private View mChangePasswordButton;
    private View mCancelButton;
    /**
     * Holds the elapsedRealtime of the last accepted click. It starts at 0, so the first click
     * passes once the device has been up longer than the debounce duration.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.change_password));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_change_password;
    }

    @Override
    protected void mapViews(View view) {
        mCurrentPasswordEditText = (EditText) view.findViewById(R.id.currentPassword);
        mNewPasswordEditText = (EditText) view.findViewById(R.id.newPassword);
        mConfirmPasswordEditText = (EditText) view.findViewById(R.id.confirmPassword);
        mChangePasswordButton = view.findViewById(R.id.changePasswordButton);
        mCancelButton = view.findViewById(R.id.cancelButton);
        addToFocusListener(mCurrentPasswordEditText, mNewPasswordEditText, mConfirmPasswordEditText);
    }

    @Override
    protected void initActions() {
        mChangePasswordButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        // Gives the current-password field focus and the keyboard as soon as the screen is set up.
        showSoftKeyboard(mCurrentPasswordEditText);
    }

    @Override
    public void onClose() {
        // Hides the keyboard of whichever field has focus before the base class closes the screen,
        // so the keyboard does not stay over the next screen.
        hideSoftKeyboard(getFocusedView());
        super.onClose();
    }

    @Override
    public void onResumeFromBackStack() {
        showSoftKeyboard(mCurrentPasswordEditText);
    }

    /**
     * All instances share the plain class name as their back-stack tag, while getFragmentName
     * appends hashCode to tell instances apart.
     */
    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return ChangePasswordFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return ChangePasswordFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come sooner than the resource duration after the last accepted one. If
        // the resource were 500, a tap at 1000 ms would be accepted and a tap at 1300 ms dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        // The timestamp moves only on accepted clicks, so a burst of taps is measured from the
        // first accepted tap.
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.changePasswordButton:
                changePassword();
                break;
            case R.id.cancelButton:
                getActivity().onBackPressed();
                break;
        }
    }

    private void changePassword() {
        String password = mCurrentPasswordEditText.getText().toString();
        String newPassword = mNewPasswordEditText.getText().toString();
        String confirmPassword = mConfirmPasswordEditText.getText().toString();
        // Returns an empty string when every check passes; otherwise it returns newline-separated
        // messages.
        String validation = validation(password, newPassword, confirmPassword);
        if (!validation.isEmpty()) {
            showError(validation);
        } else {
            hideSoftKeyboard(getFocusedView());
            // The progress dialog is shown before the request starts and is cancelled in both the
            // failure and the success callback.
            DialogUtil.showProgressDialog(getFragmentManager());
            ChangePasswordRequestData data = new ChangePasswordRequestData(mSettings.getUserToken(), password, newPassword, confirmPassword);
            final ChangePasswordRequest request = new ChangePasswordRequest(data);
            // Uses the request's own hashCode as the RoboSpice cache key.
            spiceManager.execute(request, request.hashCode(), -1L,
                    new RequestListener<BaseResult>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            DialogUtil.cancelProgressDialog(getFragmentManager());
                            showError(spiceException.getMessage());
                        }

                        @Override
                        public void onRequestSuccess(final BaseResult baseResult) {
                            onSuccess(baseResult);
                        }
                    }
            );
        }
    }

    private void onSuccess(BaseResult baseResult) {
        DialogUtil.cancelProgressDialog(getFragmentManager());
        // checkStatus decides whether the server accepted the change; a refusal shows the server's
        // message and keeps the screen open.
        if (!checkStatus(baseResult)) {
            showError(baseResult.getMessage());
        } else {
            // The success dialog lives in the child fragment manager, and its button runs the same
            // back navigation as the cancel button.
            DialogUtil.showDialogMessage(getString(R.string.app_name), getString(R.string.changed_password_success), getChildFragmentManager(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getActivity().onBackPressed();
                        }
                    });
        }
    }

    /**
     * Each failing check appends its message after a newline, and trim removes the leading newline
     * when the first check passed. For example, a filled current password, an empty new password
     * and a confirmation of "abc" give "\nnew-empty\nnot-equal", which trims to two lines.
     */
    private String validation(String password, String newPassword, String confirmPassword) {
        StringBuilder result = new StringBuilder();
        if (password.isEmpty()) {
            result.append(getActivity().getResources().getString(R.string.password_is_empty));
        }
        if (newPassword.isEmpty()) {
            result.append("\n").append(getActivity().getResources().getString(R.string.new_password_is_empty));
        }
        if (confirmPassword.isEmpty()) {
            result.append("\n").append(getActivity().getResources().getString(R.string.confirm_password_is_empty));
        }
        // Two empty fields count as equal, so a missing new password and a missing confirmation
        // report only the two empty messages, not a mismatch.
        if (!newPassword.equals(confirmPassword)) {
            result.append("\n").append(getActivity().getResources().getString(R.string.new_password_not_equals));
        }
        return result.toString().trim();
    }
}
