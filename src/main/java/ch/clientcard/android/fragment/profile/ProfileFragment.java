/*
 * Shows the user stored for the current settings version read-only: avatar, display name, email,
 * phone and gender, with a button that opens EditProfileFragment. updateData fills the views and
 * is called from initData, from refresh, and from onEvent when ProfileEvent.UPDATE arrives on the
 * main thread. Because of that event, the screen re-reads the database after EditProfileFragment
 * saves. The phone row and the gender group are hidden when the stored value is null or empty.
 */
package ch.clientcard.android.fragment.profile;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.ProfileEvent;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.AsyncImageLoader;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    private User mUser;
    private View mPhoneWrapper;
    private ImageView mAvatarImageView;
    private TextView mEditAccountBtn;
    private TextView mProfileTextView;
    private TextView mProfileEmail;
    private EditText mProfilePhone;
    private RadioGroup mGenderGroup;
    /**
     * elapsedRealtime of the last accepted click. Starting at 0 lets the first click through once
     * device uptime exceeds the prevent duration.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getActivity().getResources().getString(R.string.my_profile));
        updateData(mSettings.getCurrentVersion());
    }

    /**
     * Returns false and leaves every view as it was when no user is stored for the version;
     * refresh passes this result on.
     */
    protected boolean updateData(long version) {
        final UserDBService userDBService = DaoServiceFactory.getInstance().getService(UserDBService.class);
        final List<User> list = userDBService.readAll(version);

        if (list.isEmpty()) {
            return false;
        }

        mUser = list.get(0);

        // The phone row appears only for a non-empty number; otherwise the whole wrapper is
        // removed from the layout.
        if (mUser.getPhone() != null && !mUser.getPhone().isEmpty()) {
            mPhoneWrapper.setVisibility(View.VISIBLE);
            mProfilePhone.setText(mUser.getPhone());
        }
        else
        {
            mPhoneWrapper.setVisibility(View.GONE);
        }

        mProfileEmail.setText(mUser.getEmail());

        if (mUser.getGender() != null && !mUser.getGender().isEmpty()) {
            mGenderGroup.setVisibility(View.VISIBLE);
            // A gender that maps to neither MALE nor FEMALE shows the group with nothing checked.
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
        else
        {
            mGenderGroup.setVisibility(View.GONE);
        }

        initImage();

        return true;
    }

    /**
     * Without an image path, the bundled default avatar is shown instead of a download. Null names
     * are replaced with "" on mUser itself. When both names are empty, the title falls back to the
     * my_profile string; otherwise it shows "first last", so "Anna" and "" give "Anna " with a
     * trailing space.
     */
    private void initImage()
    {
        if (mUser.getProfileImage() != null && !mUser.getProfileImage().isEmpty()) {
            AsyncImageLoader.getInstance(getActivity()).loadAvatarImage(mUser.getProfileImage(), mAvatarImageView);
        }
        else
        {
            mAvatarImageView.setImageResource(R.drawable.user_default);
        }

        mUser.setFirstName(mUser.getFirstName() == null ? "" : mUser.getFirstName());
        mUser.setLastName(mUser.getLastName() == null ? "" : mUser.getLastName());

        if (mUser.getFirstName().isEmpty() && mUser.getLastName().isEmpty()) {
            mProfileTextView.setText(getResources().getString(R.string.my_profile));
        }
        else {
            mProfileTextView.setText(mUser.getFirstName() + " " + mUser.getLastName());
        }

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_profile;
    }

    @Override
    protected void mapViews(View view) {
        mAvatarImageView = (ImageView) view.findViewById(R.id.avatarImageView);
        mProfileTextView = (TextView) view.findViewById(R.id.myProfileTextView);
        mProfileEmail = (TextView) view.findViewById(R.id.profileEmail);
        mProfilePhone = (EditText) view.findViewById(R.id.phone);
        mPhoneWrapper = view.findViewById(R.id.phoneWrapper);
        mGenderGroup = (RadioGroup) view.findViewById(R.id.genderGroup);
        mEditAccountBtn = (TextView) view.findViewById(R.id.editAccountBtn);
    }

    @Override
    protected void initActions() {
        mEditAccountBtn.setOnClickListener(this);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return ProfileFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return ProfileFragment.class.getName();
    }

    @Override
    public void onClick(View v) {

        // Ignore clicks that follow the previous one too quickly
        if (SystemClock.elapsedRealtime() - mLastClickTime >= getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {

            // Only accepted clicks move the window. For example, with a 500 ms duration, clicks at
            // 1000 and 1300 ms accept only the first, and a click at 1600 is accepted because 600
            // ≥ 500.
            mLastClickTime = SystemClock.elapsedRealtime();

            switch(v.getId()) {

                case R.id.editAccountBtn:
                    ((BaseActivity)getActivity()).openFragment(EditProfileFragment.class, true, null);
                    break;
            }

        }
    }


    /**
     * Lets the host reload this screen for another version through the same path as initData.
     */
    @Override
    public boolean refresh(long version) {
        return updateData(version);
    }


    /**
     * Runs on the main thread because it updates views; any event other than UPDATE is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProfileEvent event) {

        if (event.equals(ProfileEvent.UPDATE)) {
            updateData(mSettings.getCurrentVersion());
        }
    }

}
