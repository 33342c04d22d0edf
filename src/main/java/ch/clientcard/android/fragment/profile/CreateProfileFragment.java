/*
 * Registration form that collects name, surname, phone, gender and avatar for an email and token
 * passed in as arguments, and sends them as a RegisterRequest. register requires the terms
 * checkbox and shows a progress dialog. On a successful status it saves the token and replaces the
 * stored user with the one returned, then asks MainActivity to open the default screen and start
 * an update. Email, token and the typed names survive recreation through onSaveInstanceState;
 * phone and gender are not saved there. The create-account and avatar taps are debounced, and the
 * conditions text opens the localized terms page in a WebViewFragment.
 */
package ch.clientcard.android.fragment.profile;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.fragment.WebViewFragment;
import ch.clientcard.android.models.Gender;
import ch.clientcard.android.popup.EditPhotoPopup;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.request.RegisterRequest;
import ch.clientcard.android.service.robospice.result.RegisterResponse;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

/**
 * create profile form
 */
public class CreateProfileFragment extends EditAvatarFragment implements View.OnClickListener {

    /**
     * These keys name both the incoming arguments (email and token) and the saved-state entries.
     */
    public static final String KEY_EMAIL = "KEY_EMAIL";
    public static final String KEY_TOKEN = "KEY_TOKEN";
    public static final String KEY_USER_NAME = "KEY_USER_NAME";
    public static final String KEY_USER_SURNAME = "KEY_USER_SURNAME";

    private String mEmail;
    private String mToken;
    protected EditText mNameEditText;
    protected EditText mSurnameEditText;

    protected TextView mEmailEditText;
    protected EditText mPhoneEditText;

    private TextView mConditionsTextView;
    private View mCreateAccountButton;

    private RadioGroup mGenderGroup;
    private CheckBox mConditionsCheckbox;

    /**
     * Shared by the create-account and avatar taps, so tapping one right after the other
     * suppresses the second.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getString(R.string.create_profile_title));
        mEditPhotoPopup = new EditPhotoPopup(getActivity(),this);
        mEmail = getArguments().getString(KEY_EMAIL, "");
        mToken = getArguments().getString(KEY_TOKEN, "");

        String userName = "";
        String userSurname = "";

        // Saved state overrides the arguments. The names are empty on first creation and come only
        // from saved state.
        if (savedInstanceState != null) {
            mEmail = savedInstanceState.getString(KEY_EMAIL, mEmail);
            mToken = savedInstanceState.getString(KEY_TOKEN, mToken);
            userName = savedInstanceState.getString(KEY_USER_NAME, userName);
            userSurname = savedInstanceState.getString(KEY_USER_SURNAME, userSurname);
        }

        String text = getString(R.string.message_registr);
        // The conditions string resource holds markup, which Html.fromHtml renders as styled text.
        mConditionsTextView.setText(Html.fromHtml(text));

        mEmailEditText.setText(mEmail);
        mNameEditText.setText(userName);
        mSurnameEditText.setText(userSurname);

        // mAvatar is held by the base class. When it is null the image view is cleared to
        // transparent; otherwise the current bitmap is shown again.
        if (mAvatar == null) {
            mAvatarImageView.setImageResource(android.R.color.transparent);
        } else {
            mAvatarImageView.setImageBitmap(mAvatar);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        String userName = mNameEditText.getText().toString();
        String userSurname = mSurnameEditText.getText().toString();

        outState.putString(KEY_EMAIL, mEmail);
        outState.putString(KEY_TOKEN, mToken);
        outState.putString(KEY_USER_NAME, userName);
        outState.putString(KEY_USER_SURNAME, userSurname);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_create_profile;
    }

    @Override
    protected void mapViews(View view) {
        mNameEditText = (EditText) view.findViewById(R.id.userName);
        mSurnameEditText = (EditText) view.findViewById(R.id.surname);
        mEmailEditText = (TextView) view.findViewById(R.id.profileEmail);
        mPhoneEditText = (EditText) view.findViewById(R.id.phone);
        mConditionsTextView = (TextView) view.findViewById(R.id.conditionsTextView);
        mCreateAccountButton = view.findViewById(R.id.createAccountBtn);
        mAvatarImageView = (ImageView) view.findViewById(R.id.avatarImageView);
        mGenderGroup = (RadioGroup) view.findViewById(R.id.genderGroup);
        mConditionsCheckbox = (CheckBox) view.findViewById(R.id.conditionsCheckbox);
        addToFocusListener(mNameEditText,mSurnameEditText,mPhoneEditText);
    }

    @Override
    protected void initActions() {
        mConditionsTextView.setOnClickListener(this);
        mCreateAccountButton.setOnClickListener(this);
        mAvatarImageView.setOnClickListener(this);

        showSoftKeyboard(mNameEditText);

    }

    @Override
    public void onClose() {
        hideSoftKeyboard(getFocusedView());

        super.onClose();
    }

    @Override
    public void onResumeFromBackStack() {
        showSoftKeyboard(mNameEditText);

    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }


    @Override
    public String getFragmentName() {
        return CreateProfileFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return CreateProfileFragment.class.getName();
    }

    private void register() {
        // An empty string means the form passed; anything else is shown as the error.
        String validation = validation();
        if (!validation.isEmpty()) {
            showError(validation);
        } else {
            // The progress dialog is cancelled both in the failure callback and at the start of
            // onSuccess, so every outcome removes it.
            DialogUtil.showProgressDialog(getFragmentManager());
            final UpdateUserProfileRequestData profileRequestData = getUpdateUserProfileRequestData();
            RegisterRequest request = new RegisterRequest(profileRequestData);
            hideSoftKeyboard(getFocusedView());
            spiceManager.execute(request, request.hashCode(), -1L, new RequestListener<RegisterResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    DialogUtil.cancelProgressDialog(getFragmentManager());
                    showError(spiceException.getMessage());
                }

                @Override
                public void onRequestSuccess(RegisterResponse registerResponse) {
                    onSuccess(registerResponse);
                }
            });
        }
    }

    private void onSuccess(RegisterResponse registerResponse) {
        DialogUtil.cancelProgressDialog(getFragmentManager());

        // With a failing status only the server message is shown; no token or user is stored.
        if (!checkStatus(registerResponse)) {
            showError(registerResponse.getMessage());
            return;
        }
        // The token saved is the one received in the arguments, not one from the response.
        mSettings.setUserToken(mToken);
        mSettings.save();

        // When the response includes an avatar response, asks AsyncImageLoader to load the
        // returned user's profile image with no target view.
        if (registerResponse.getUserAvatarResponse() != null) {
            AsyncImageLoader.getInstance(getActivity()).loadImage(registerResponse.getUser().getProfileImage(), null, null);
        }

        // Calls deleteOldUserData with the returned user's id before saving that user.
        DaoServiceFactory.getInstance().getService(UserDBService.class).deleteOldUserData(registerResponse.getUser().getMId());
        DaoServiceFactory.getInstance().getService(UserDBService.class).save(registerResponse.getUser());

        ((MainActivity) getActivity()).openDefaultFragment();
        ((MainActivity) getActivity()).startUpdate(true);
    }

    /**
     * Gender stays null when neither radio button is checked. The method is protected so
     * subclasses can reuse the field collection.
     */
    protected UpdateUserProfileRequestData getUpdateUserProfileRequestData() {
        String firstName = mNameEditText.getText().toString();
        String lastName = mSurnameEditText.getText().toString();
        String phone = mPhoneEditText.getText().toString();
        String email = mEmailEditText.getText().toString();

        Gender gender = null;
        switch (mGenderGroup.getCheckedRadioButtonId()){
            case R.id.male:
                gender = Gender.MALE;
                break;
            case R.id.female:
                gender = Gender.FEMALE;
                break;
        }
        return  initUpdateUser(email, firstName, lastName, phone, gender);
    }

    private String validation() {
        StringBuilder result = new StringBuilder();
        if (!mConditionsCheckbox.isChecked()) {
            result.append(getActivity().getResources().getString(R.string.conditions_not_select));
        }
        // The only possible message is the conditions text. The result is either empty or that
        // text with its first newline removed.
        return result.toString().replaceFirst("\n", "");
    }
    private void openWeb(final String title, final String url) {
        final Bundle bundle = new Bundle();
        bundle.putString(Constants.TITLE_KEY, title);
        bundle.putString(Constants.URL_KEY, url);

        ((BaseActivity) getActivity()).openFragment(WebViewFragment.class, true, bundle);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.createAccountBtn:
                if (!clickTime()) {
                    register();
                }
                break;
            case R.id.conditionsTextView:
                // The URL is built from the base URL plus the terms path and localized with the
                // company id and locale. This tap is not debounced.
                openWeb(getString(R.string.terms_and_conditions_title), Constants.getLocalizedUrl(getResources().getString(R.string.baseUrl) + getResources().getString(R.string.TermsURL_VALUE), getString(R.string.CompanyIdValue), getResources().getString(R.string.locale)));
                break;
            case R.id.avatarImageView:
                if (!clickTime()) {
                    checkPermissions();
                }
                break;
        }
    }

    /**
     * Returns true when the tap comes too soon after the last accepted one. Otherwise it records
     * the time and returns false.
     */
    private boolean clickTime() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration))
            return true;
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }
    @Override
    protected void showSelectPhotoPopup() {
        hideSoftKeyboard(getFocusedView());

        // The remove action is offered only when an avatar exists; otherwise the popup receives
        // null.
        View.OnClickListener removeOnClickListener = null;
        if (mAvatar != null) {
            removeOnClickListener = new View.OnClickListener() {
                 @Override
                public void onClick(View v) {
                    // Dropping the bitmap and clearing the view means the next initData shows a
                    // transparent image.
                    mAvatar = null;
                    AsyncImageLoader.getInstance(getActivity()).clearImageView(mAvatarImageView);
                }
            };
        }

        mEditPhotoPopup.show(removeOnClickListener);
    }
    @Override
    protected String getToken()  {
        return mToken;
    }
}
