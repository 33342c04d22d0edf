/*
 * Provides a registration form for email, password and confirmation. A tap on the create button is
 * validated locally; if it passes, a RegisterUserRequest is sent with the company id and locale
 * from string resources and the installation id from settings. A progress dialog spans the
 * request. On a successful status, the typed email and the token from the response are handed to
 * CreateProfileFragment; a refusal shows the server message and brings the keyboard back.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.fragment.profile.CreateProfileFragment;
import ch.clientcard.android.service.robospice.data.RegisterRequestData;
import ch.clientcard.android.service.robospice.request.RegisterUserRequest;
import ch.clientcard.android.service.robospice.result.LoginResponse;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class CreateAccountFragment extends BaseFragment implements View.OnClickListener {

    private EditText mEmail;
    private EditText mPassword;
    private EditText mConfirmPassword;
    private View mCreateAccountBtn;
    /**
     * Holds the elapsedRealtime of the last accepted click, which is used to drop repeated taps
     * within the resource duration.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getActivity().getResources().getString(R.string.create_account));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_create_account;
    }

    @Override
    protected void mapViews(View view) {
        mEmail = (EditText) view.findViewById(R.id.email);
        mPassword = (EditText) view.findViewById(R.id.password);
        mConfirmPassword = (EditText) view.findViewById(R.id.confirmPassword);
        mCreateAccountBtn = view.findViewById(R.id.createAccountBtn);
        addToFocusListener(mEmail, mPassword);
    }

    @Override
    protected void initActions() {
        mCreateAccountBtn.setOnClickListener(this);
        // Focuses the email field and opens the keyboard once the screen is wired.
        showSoftKeyboard(mEmail);
    }

    @Override
    public void onResumeFromBackStack() {
        showSoftKeyboard(mEmail);
    }

    @Override
    public void onClose() {
        hideSoftKeyboard(getFocusedView());
        super.onClose();
    }

    @Override
    public String getPopBakStackTag() {
        // The tag is the plain class name, shared by all instances; getFragmentName adds hashCode
        // to tell instances apart.
        return CreateAccountFragment.class.getName();
    }

    @Override
    public String getFragmentName() {
        return CreateAccountFragment.class.getName() + hashCode();
    }

    @Override
    public void onClick(View v) {
        // Drops a tap that comes sooner than the resource duration after the last accepted one;
        // only accepted taps move the timestamp.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.createAccountBtn) {
            createAccount();
        }
    }

    private void createAccount() {
        // Declared final because the anonymous listener captures it and passes it on to onSuccess.
        final String email = mEmail.getText().toString();
        String password = mPassword.getText().toString();
        String confirmPassword = mConfirmPassword.getText().toString();
        String validation = validation(email, password, confirmPassword);
        if (!validation.isEmpty()) {
            showError(validation);
        } else {
            hideSoftKeyboard(getFocusedView());
            DialogUtil.showProgressDialog(getFragmentManager());
            // Builds the registration payload from the form values, the company id and locale
            // strings, and the installation id stored in settings.
            RegisterRequestData registerRequestData = new RegisterRequestData(email, password, password, getResources().getString(R.string.CompanyIdValue),
                    mSettings.getInstallationId(), getResources().getString(R.string.locale));
            final RegisterUserRequest request = new RegisterUserRequest(registerRequestData);
            // The request's hashCode serves as its RoboSpice cache key; both callbacks lead to the
            // progress dialog being cancelled.
            spiceManager.execute(request, request.hashCode(), -1L,
                    new RequestListener<LoginResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            DialogUtil.cancelProgressDialog(getFragmentManager());
                            showError(spiceException.getMessage());
                        }

                        @Override
                        public void onRequestSuccess(final LoginResponse loginResponse) {
                            onSuccess(loginResponse, email);
                        }
                    }
            );
        }
    }

    private void onSuccess(LoginResponse loginResponse, String email) {
        DialogUtil.cancelProgressDialog(getFragmentManager());
        // checkStatus decides acceptance. On refusal the keyboard is reopened on the focused view
        // so the user can correct the form.
        if (!checkStatus(loginResponse)) {
            showError(loginResponse.getMessage());
            showSoftKeyboard(getFocusedView());
        } else {
            // The next screen receives the email as typed and the token returned by the server.
            Bundle bundle = new Bundle();
            bundle.putString(CreateProfileFragment.KEY_EMAIL, email);
            bundle.putString(CreateProfileFragment.KEY_TOKEN, loginResponse.getData().getToken());
            ((BaseActivity) getActivity()).openFragment(CreateProfileFragment.class, true, bundle);
        }
    }

    /**
     * Collects one message per failed check, each after a newline, and trims the leading newline.
     * For example, "a@b" with password and confirmation "abc" yields only the length message.
     */
    private String validation(String email, String password, String confirmPassword) {
        StringBuilder result = new StringBuilder();
        if (email.isEmpty()) {
            result.append(getActivity().getResources().getString(R.string.email_is_empty));
        }
        // The length rule applies only to a non-empty password, so an empty one gets a single
        // message; 5 characters fail and 6 pass.
        if (password.isEmpty()) {
            result.append("\n").append(getActivity().getResources().getString(R.string.password_is_empty));
        } else if (password.length() < 6) {
            result.append("\n").append(getActivity().getResources().getString(R.string.PASSWORD_LENGTH_INVALID));
        }
        // Checked independently of the password rules, so a short password that also mismatches
        // gets both messages.
        if (!confirmPassword.equals(password)) {
            result.append("\n").append(getActivity().getResources().getString(R.string.password_not_equals));
        }
        return result.toString().trim();
    }
}
