/*
 * Shows an email and password form, checks that both fields are filled, and sends a login request
 * through the spice manager inherited from BaseFragment. The base class's hooks set the title in
 * initData, look up views in mapViews and wire listeners in initActions, so initActions must run
 * after mapViews has filled the view fields. When the response passes checkStatus, the fragment
 * stores the user token, resets both stored version numbers to zero, and asks MainActivity to open
 * its default screen and start an update. A failed request or a failing status shows an error and
 * reopens the keyboard on the email field.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.service.robospice.data.LoginRequestData;
import ch.clientcard.android.service.robospice.request.LoginRequest;
import ch.clientcard.android.service.robospice.result.LoginResponse;
import ch.clientcard.android.utils.DialogUtil;

import com.devspark.robototextview.widget.RobotoEditText;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class LoginWithEmailFragment extends BaseFragment implements View.OnClickListener {
    private RobotoEditText mEmail;
    private RobotoEditText mPassword;
    private View mLoginBtn;
    private View mForgotPasswordBtn;
    /**
     * Holds the SystemClock.elapsedRealtime value of the last accepted click, in milliseconds;
     * starting at zero lets the first click through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.login_with_email));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_login_with_email;
    }

    @Override
    protected void mapViews(View view) {
        mEmail = (RobotoEditText) view.findViewById(R.id.emailSignIn);
        mPassword = (RobotoEditText) view.findViewById(R.id.passwordSignIn);
        mLoginBtn = view.findViewById(R.id.loginBtn);
        mForgotPasswordBtn = view.findViewById(R.id.forgotPasswordBtn);
        addToFocusListener(mEmail, mPassword);
    }

    @Override
    protected void initActions() {
        mLoginBtn.setOnClickListener(this);
        mForgotPasswordBtn.setOnClickListener(this);
        // Opens the keyboard on the email field as soon as the buttons are wired, so typing can
        // start right away.
        showSoftKeyboard(mEmail);
    }

    @Override
    public void onClose() {
        // Hides the keyboard of whichever view has focus before the base class closes the
        // fragment.
        hideSoftKeyboard(getFocusedView());
        super.onClose();
    }

    @Override
    public void onResumeFromBackStack() {
        // Coming back from the back stack reopens the keyboard on the email field, matching what
        // initActions does on first display.
        showSoftKeyboard(mEmail);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        // Appends the instance hash code so each instance gets its own name, while
        // getPopBakStackTag returns the same class name for every instance.
        return LoginWithEmailFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return LoginWithEmailFragment.class.getName();
    }


    private void login() {
        // Hides the keyboard before validating, so it is closed both when an error is shown and
        // when the request is sent.
        hideSoftKeyboard(getFocusedView());
        String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        String validation = validation(email, password);
        // An empty string means both fields were filled; otherwise it holds the messages to show,
        // and no request is made.
        if (validation.isEmpty()) {
            // The progress dialog opened here is closed in both onRequestFailure and onSuccess, so
            // each outcome dismisses it.
            DialogUtil.showProgressDialog(getFragmentManager());
            // Company id and locale come from string resources and the installation id from
            // settings; the false flag is passed as LoginRequestData defines it.
            LoginRequestData loginRequestData = new LoginRequestData(email, password,
                    getResources().getString(R.string.CompanyIdValue),
                    mSettings.getInstallationId(), false,
                    getResources().getString(R.string.locale));
            LoginRequest loginRequest = new LoginRequest(loginRequestData);
            // The request's hash code is the cache key, and DurationInMillis.ALWAYS_RETURNED makes
            // RoboSpice accept cached data for that key whatever its age.
            spiceManager.execute(loginRequest, loginRequest.hashCode(), DurationInMillis.ALWAYS_RETURNED, new RequestListener<LoginResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    DialogUtil.cancelProgressDialog(getFragmentManager());
                    // Shows the exception's own message and reopens the keyboard so the user can
                    // correct the input.
                    showError(spiceException.getMessage());
                    showSoftKeyboard(mEmail);
                }

                @Override
                public void onRequestSuccess(LoginResponse loginResponse) {
                    onSuccess(loginResponse);
                }
            });
        } else {
            showError(validation);
        }
    }

    private void onSuccess(LoginResponse loginResponse) {
        DialogUtil.cancelProgressDialog(getFragmentManager());
        // A response that fails checkStatus is treated as a rejected login and its message is
        // shown instead.
        if (checkStatus(loginResponse)) {
            // Both version numbers go back to zero together with the new token, and save() runs
            // only after all three are set.
            mSettings.setCurrentVersion(0);
            mSettings.setLastVersion(0);
            mSettings.setUserToken(loginResponse.getData().getToken());
            mSettings.save();
            ((MainActivity) getActivity()).openDefaultFragment();
            ((MainActivity) getActivity()).startUpdate(true);
        } else {
            showError(loginResponse.getMessage());
            showSoftKeyboard(mEmail);
        }
    }

    /**
     * Joins the error texts for empty fields. Both empty gives the email message, a newline, then
     * the password message. Only the password empty gives a leading newline, which trim() removes.
     * Both filled gives an empty string.
     */
    private String validation(String email, String password) {
        StringBuilder result = new StringBuilder();
        if (email.isEmpty()) {
            result.append(getActivity().getResources().getString(R.string.EMAIL_EMPTY));
        }
        if (password.isEmpty()) {
            result.append("\n");
            result.append(getActivity().getResources().getString(R.string.PASSWORD_EMPTY));
        }

        return result.toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that come within double_click_prevent_duration milliseconds of the last
        // accepted one. For example, with a duration of 500, a tap at 1200 after one accepted at
        // 1000 is ignored. Only accepted clicks update mLastClickTime.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.loginBtn:
                login();
                break;
            case R.id.forgotPasswordBtn:
                // Closes the keyboard before switching to ForgotPasswordFragment.
                hideSoftKeyboard(getFocusedView());
                ((BaseActivity) getActivity()).openFragment(ForgotPasswordFragment.class, true, null);
                break;
        }
    }
}
