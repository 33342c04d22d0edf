/*
 * Loads the user stored for the current settings version into an edit form and sends the edited
 * profile to the server. initData calls updateData, which takes the first stored user, shows its
 * avatar through initImage and fills the fields through initImageEnd. Save runs saveUserProfile: a
 * progress dialog, then a spice request built from the form. On success, updateUserDB writes the
 * server's answer to the database, loadAvatarImage reloads the avatar, and onSaveSuccess closes
 * the dialog, posts ProfileEvent.UPDATE and goes back. mUser and the inherited mAvatar are shared
 * by the load, photo-popup and save paths.
 */
package ch.clientcard.android.fragment.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.ProfileEvent;
import ch.clientcard.android.models.Gender;
import ch.clientcard.android.popup.EditPhotoPopup;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.service.robospice.request.UpdateUserProfileFullRequest;
import ch.clientcard.android.service.robospice.result.UpdateUserProfileResult;
import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EditProfileFragment extends EditAvatarFragment implements View.OnClickListener {

    /**
     * User shown in the form; after a successful save it holds the stored row updated with the
     * values returned by the server.
     */
    private User mUser;
    private View mCancelButton;
    private View mSaveAccountButton;
    private EditText mName;
    private EditText mSurname;
    private TextView mProfileEmail;
    private EditText mProfilePhone;
    private RadioGroup mGenderGroup;



    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getActivity().getResources().getString(R.string.edit_profile));
        // The popup is created before updateData, so showSelectPhotoPopup always has one to show.
        mEditPhotoPopup = new EditPhotoPopup(getActivity(), this);
        updateData(savedInstanceState, mSettings.getCurrentVersion());
    }


    /**
     * Only the two name fields are stored, under the CreateProfileFragment keys; initImageEnd
     * reads them back with the database values as defaults.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        final String userName = mName.getText().toString();
        final String userSurname = mSurname.getText().toString();
        outState.putString(CreateProfileFragment.KEY_USER_NAME, userName);
        outState.putString(CreateProfileFragment.KEY_USER_SURNAME, userSurname);
        super.onSaveInstanceState(outState);
    }


    /**
     * Returns false without touching any view when no user is stored for the version. Otherwise it
     * uses the first row, replaces null names with "" on that object, then loads the avatar and
     * fills the fields.
     */
    protected boolean updateData(Bundle savedInstanceState, long version) {
        final UserDBService userDBService = DaoServiceFactory.getInstance().getService(UserDBService.class);
        final List<User> list = userDBService.readAll(version);

        if (list.isEmpty()) {
            return false;
        }

        mUser = list.get(0);

        if (mUser.getFirstName() == null) {
            mUser.setFirstName("");
        }
        if (mUser.getLastName() == null) {
            mUser.setLastName("");
        }

        initImage();

        initImageEnd(savedInstanceState);

        return true;
    }

    /**
     * A non-empty image path starts an async load into mAvatarImageView. A missing path or a
     * failed load clears mAvatar and shows a transparent image, so the photo popup offers no
     * remove action.
     */
    private void initImage()
    {
        if (mUser.getProfileImage() != null && !mUser.getProfileImage().isEmpty()) {
            AsyncImageLoader.getInstance(getActivity())
                .loadAvatarImage(mUser.getProfileImage(), mAvatarImageView, new AsyncImageLoader.Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Keeps a bitmap of the loaded avatar in mAvatar; its being non-null is
                        // what makes showSelectPhotoPopup add the remove action.
                        mAvatar = Bitmap.createBitmap(bitmap);
                    }

                    @Override
                    public void onFailure() {
                        mAvatar = null;
                        mAvatarImageView.setImageResource(android.R.color.transparent);
                    }
                });
        }
        else
        {
            mAvatar = null;
            mAvatarImageView.setImageResource(android.R.color.transparent);

        }
    }

    /**
     * Names typed before a recreation win over the stored ones; for example, a stored "" and a
     * saved "Anna" shows "Anna". Phone and gender are set from the user only on a fresh start, and
     * email is always taken from the user.
     */
    private void initImageEnd(Bundle savedInstanceState)
    {
        String userName = mUser.getFirstName();
        String userSurname = mUser.getLastName();

        // Restore names typed before a configuration change
        if (savedInstanceState != null) {
            userName = savedInstanceState.getString(CreateProfileFragment.KEY_USER_NAME, userName);
            userSurname = savedInstanceState.getString(CreateProfileFragment.KEY_USER_SURNAME, userSurname);
        }
        else
        {
            mProfilePhone.setText(mUser.getPhone());
            if (mUser.getGender() != null && !mUser.getGender().isEmpty()) {
                // A gender string that maps to neither MALE nor FEMALE leaves the group unchecked.
                switch (mUser.getGenderEnum()) {
                    case MALE:
                        mGenderGroup.check(R.id.male);
                        break;
                    case FEMALE:
                        mGenderGroup.check(R.id.female);
                        break;
                    default:
                        break;
                }

            }
        }

        mProfileEmail.setText(mUser.getEmail());
        mName.setText(userName);
        mSurname.setText(userSurname);
    }
    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_edit_profile;
    }

    @Override
    protected void mapViews(View view) {
        mAvatarImageView = (ImageView) view.findViewById(R.id.avatarImageView);
        mName = (EditText) view.findViewById(R.id.userName);
        mSurname = (EditText) view.findViewById(R.id.surname);
        mProfileEmail = (TextView) view.findViewById(R.id.profileEmail);
        mProfilePhone = (EditText) view.findViewById(R.id.phone);
        mGenderGroup = (RadioGroup) view.findViewById(R.id.genderGroup);
        mSaveAccountButton = view.findViewById(R.id.saveAccountButton);
        mCancelButton = view.findViewById(R.id.cancelButton);

        addToFocusListener(mName, mSurname, mProfilePhone);
    }

    @Override
    protected void initActions() {
        mAvatarImageView.setOnClickListener(this);
        mSaveAccountButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);
        showSoftKeyboard(mName);
    }

    @Override
    public void onClose() {
        hideSoftKeyboard(getFocusedView());
        super.onClose();
    }

    @Override
    public void onResumeFromBackStack() {
        showSoftKeyboard(mName);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        // The hash code makes each instance's name distinct, while getGlobalTag gives every
        // instance the same back-stack tag.
        return EditProfileFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return EditProfileFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.cancelButton: {
                getActivity().onBackPressed();
            }
            break;

            case R.id.saveAccountButton: {
                saveUserProfile();
            }
            break;

            case R.id.avatarImageView: {
                checkPermissions();
            }
            break;
        }
    }

    @Override
    protected void showSelectPhotoPopup() {
        hideSoftKeyboard(getFocusedView());
        // The remove action is passed only when an avatar is held; with none, the popup is shown
        // with null.
        View.OnClickListener removeOnClickListener = null;
        if (mAvatar != null) {
            removeOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing clears the held bitmap and shows a transparent image.
                    mAvatar = null;
                    mAvatarImageView.setImageResource(android.R.color.transparent);
                }
            };
        }
        mEditPhotoPopup.show(removeOnClickListener);
    }

    /**
     * The progress dialog is shown before the request and cancelled on every outcome: in the
     * failure callback, on a failed status check, or in onSaveSuccess.
     */
    private void saveUserProfile()
    {
        hideSoftKeyboard(getFocusedView());
        DialogUtil.showProgressDialog(getFragmentManager());
        final UpdateUserProfileRequestData profileRequestData = getUpdateUserProfileRequestData();
        final UpdateUserProfileFullRequest request = new UpdateUserProfileFullRequest(profileRequestData);
        spiceManager.execute(request, request.hashCode(), -1L, new RequestListener<UpdateUserProfileResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtil.cancelProgressDialog(getFragmentManager());
                showError(spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(UpdateUserProfileResult profileResult) {
                // A response that fails checkStatus shows the server's message and leaves the
                // database and mUser unchanged.
                if (!checkStatus(profileResult)) {
                    DialogUtil.cancelProgressDialog(getFragmentManager());
                    showError(profileResult.getMessage());
                    return;
                }

                // The database update must come first, because loadAvatarImage reads the profile
                // image path that updateUserDB has just set on mUser.
                updateUserDB(profileResult.getData());
                loadAvatarImage();

            }
        });
    }

    /**
     * Either load result ends in onSaveSuccess, so a failed image download does not undo or block
     * the save. With no image path, the screen closes at once.
     */
    private void loadAvatarImage()
    {
        if (mUser.getProfileImage() == null || mUser.getProfileImage().isEmpty()) {
            onSaveSuccess();
            return;
        }

        AsyncImageLoader.getInstance(getActivity()).loadAvatarImage(mUser.getProfileImage(), mAvatarImageView, new AsyncImageLoader.Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                onSaveSuccess();
            }

            @Override
            public void onFailure() {
                onSaveSuccess();
            }
        });
    }

    /**
     * ProfileFragment listens for this event and re-reads the database before it is shown again.
     */
    private void onSaveSuccess()
    {
        DialogUtil.cancelProgressDialog(getFragmentManager());
        EventBus.getDefault().post(ProfileEvent.UPDATE);
        getActivity().onBackPressed();
    }

    /**
     * The stored row is read again rather than reusing mUser. Every profile field is then
     * overwritten with the server response, not with the form text, so any values the server
     * changed are the ones stored.
     */
    private void updateUserDB(UpdateUserProfileData profile)
    {
        final UserDBService userDBService = DaoServiceFactory.getInstance().getService(UserDBService.class);
        // Without a stored user for this version the form's user is saved instead.
        List<User> users = userDBService.readAll(mSettings.getCurrentVersion());
        User newUser = users.isEmpty() ? null : users.get(0);
        if (newUser == null) {
            newUser = mUser;
            // The reused form user has its id cleared before it is saved.
            newUser.setId(null);
        }

        mUser = newUser;
        mUser.setFirstName(profile.getFirstName());
        mUser.setLastName(profile.getLastName());
        mUser.setProfileImage(profile.getProfileImage());
        mUser.setEmail(profile.getEmail());
        mUser.setPhone(profile.getPhone());
        mUser.setGender(profile.getGender());

        DaoServiceFactory.getInstance().getService(UserDBService.class).save(mUser);
        DaoServiceFactory.getInstance().getService(UserDBService.class).clear();
    }

    /**
     * Collects the form text and the checked gender. With no radio button checked, or any other
     * id, gender stays null. The values go to initUpdateUser to build the request payload.
     */
    protected UpdateUserProfileRequestData getUpdateUserProfileRequestData()
    {
        final String firstName = mName.getText().toString();
        final String lastName = mSurname.getText().toString();
        final String phone = mProfilePhone.getText().toString();
        final String email = mProfileEmail.getText().toString();
        Gender gender = null;
        switch(mGenderGroup.getCheckedRadioButtonId())
        {
            case R.id.male:
                gender = Gender.MALE;
                break;
            case R.id.female:
                gender = Gender.FEMALE;
                break;
        }

        return initUpdateUser(email, firstName, lastName, phone, gender);
    }


}
