package ch.clientcard.android.fragment.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.models.Gender;
import ch.clientcard.android.popup.EditPhotoPopup;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.robospice.data.UpdateUserProfileRequestData;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.ImageUtil;
import ch.clientcard.android.utils.PathUtil;
import ch.clientcard.android.utils.PhotoUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Profile form with a photo: the photo is taken or picked through EditPhotoPopup, shown in
 * mAvatarImageView and sent with the profile.
 */
public abstract class EditAvatarFragment extends BaseFragment {

    /**
     * Request code for the permission dialog; onRequestPermissionsResult acts only on this value.
     */
    private static final int PHOTO_PERMISSIONS_REQUEST = 3;
    /**
     * Both are needed before the popup opens: the camera to take a photo, storage to read the
     * picked or written file.
     */
    private static final List<String> PHOTO_PERMISSIONS =
            Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

    protected EditPhotoPopup mEditPhotoPopup;
    protected Bitmap mAvatar;
    protected ImageView mAvatarImageView;

    protected abstract void showSelectPhotoPopup();

    /**
     * The token the profile is sent under: the stored one, unless a form of a new account has its
     * own.
     */
    protected String getToken() {
        return mSettings.getUserToken();
    }

    /**
     * Opens the photo popup once the camera and storage may be used, asking for them first.
     */
    protected void checkPermissions() {
        // An empty result means nothing is left to ask for.
        List<String> missing = ((BaseActivity) getActivity()).checkPermission(PHOTO_PERMISSIONS);
        if (missing.isEmpty()) {
            showSelectPhotoPopup();
        } else {
            // Only the permissions not yet held are requested.
            requestPermissions(missing.toArray(new String[missing.size()]), PHOTO_PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not read. The permissions are checked again, so the popup opens only
        // when all of them are now held, and a partial grant leaves it closed.
        if (requestCode == PHOTO_PERMISSIONS_REQUEST
                && ((BaseActivity) getActivity()).checkPermission(PHOTO_PERMISSIONS).isEmpty()) {
            showSelectPhotoPopup();
        }
    }

    /**
     * Takes the photo of the camera (written to the file the popup created) or of the gallery,
     * scaled down to at most AVATAR_SIZE pixels a side.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or pick keeps the current avatar.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String path;
        switch (requestCode) {
            case EditPhotoPopup.REQUEST_PHOTO_IMAGE:
                // The camera result is a file on disk rather than the intent data, so the path
                // comes from PathUtil.
                path = PathUtil.getLastPath();
                break;
            case EditPhotoPopup.REQUEST_PICK_IMAGE:
            case EditPhotoPopup.GALLERY_KITKAT_INTENT_CALLED:
                path = PhotoUtil.getInstance().getRealPath(data);
                break;
            // Other request codes are ignored here.
            default:
                return;
        }
        // An unreadable path or file leaves mAvatar and the shown image unchanged.
        Bitmap photo = path == null ? null : BitmapFactory.decodeFile(path);
        if (photo != null) {
            // Scale is capped at 1, so small photos are never enlarged, and the longer side sets
            // it. For example, a 2000x1000 photo with AVATAR_SIZE 500 gives scale 0.25 and a
            // 500x250 avatar.
            float scale = Math.min(1f, (float) Constants.AVATAR_SIZE / Math.max(photo.getWidth(), photo.getHeight()));
            mAvatar = Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale), Math.round(photo.getHeight() * scale), true);
            mAvatarImageView.setImageBitmap(mAvatar);
        }
    }

    /**
     * The profile to send: the photo as Base64 JPEG (empty when there is none) and the stored
     * notification choices, or the defaults of the settings for a new user.
     */
    protected UpdateUserProfileRequestData initUpdateUser(String email, String firstName, String lastName,
                                                          String phone, Gender gender) {
        UpdateUserProfileRequestData data = new UpdateUserProfileRequestData();
        data.setToken(getToken());
        data.setEmail(email);
        data.setFirstName(firstName);
        data.setLastName(lastName);
        data.setPhone(phone);
        // Locale.US keeps the lowercase enum name the same on every device locale. A null gender
        // is sent as an empty string.
        data.setGender(gender == null ? "" : gender.name().toLowerCase(Locale.US));
        data.setProfileImage(mAvatar == null ? "" : ImageUtil.encodeTobase64(mAvatar));
        // Only the rows of the current version are read, and the first one is taken as the user.
        List<User> users = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(mSettings.getCurrentVersion());
        // With no stored user, the defaults of the settings are sent instead.
        data.setSendPush(users.isEmpty() ? mSettings.isPushEnabled() : users.get(0).getSendPush());
        data.setRewardBanner(users.isEmpty() ? mSettings.isBannerEnabled() : users.get(0).getRewardBanner());
        return data;
    }
}
