package ch.clientcard.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import ch.clientcard.android.AppTestCase;
import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.fragment.profile.CreateProfileFragment;
import ch.clientcard.android.fragment.profile.EditProfileFragment;
import ch.clientcard.android.fragment.profile.ProfileFragment;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.PathUtil;
import ch.clientcard.android.utils.PhotoUtil;
import ch.clientcard.android.utils.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

public class AccountTest extends AppTestCase {

    /** Waits for the message dialog to show this message, then closes it with its button. */
    private void assertMessage(String message) {
        // If the message never appears, the failure names what the dialog shows instead, so a
        // changed text is easy to spot.
        try {
            waitFor(() -> message.equals(dialogMessage()));
        } catch (AssertionError e) {
            throw new AssertionError("shown: " + dialogMessage(), e);
        }
        tap(messageDialog().getDialog().findViewById(R.id.okBtn));
    }

    private List<User> users() {
        // Reads the users stored under the current data version, the one the last sync set.
        return DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(Settings.getInstance().getCurrentVersion());
    }

    private void waitForSyncedTabs() {
        // Requires both the main screen on top and a nonzero version, that is, a finished first
        // sync.
        waitFor(() -> top() instanceof MainFragment && Settings.getInstance().getCurrentVersion() != 0);
    }

    @Test
    public void logInChecksTheFieldsShowsARefusalAndOpensTheSyncedTabs() throws Exception {
        start(null);
        // This tap leads from the start screen to the e-mail form; the same id is then that form's
        // own login button.
        tap(R.id.loginBtn);
        assertTrue(top() instanceof LoginWithEmailFragment);

        // With both fields empty, both messages come together, joined by a newline.
        tap(R.id.loginBtn);
        assertMessage("Please enter your e-mail address.\nPlease enter your password.");
        type(R.id.emailSignIn, "anna@example.com");
        tap(R.id.loginBtn);
        assertMessage("Please enter your password.");

        type(R.id.passwordSignIn, "secret2");
        tap(R.id.loginBtn);
        assertMessage("Wrong password");

        type(R.id.passwordSignIn, "secret1");
        tap(R.id.loginBtn);
        waitForSyncedTabs();
        assertEquals(ANNA, Settings.getInstance().getUserToken());
        assertEquals("Anna", users().get(0).getFirstName());
        // No log line captured during the test may contain the password that was typed.
        for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
            assertFalse(line.msg, line.msg.contains("secret1"));
        }
    }

    @Test
    public void forgotPasswordChecksTheEmailAndShowsTheServersAnswer() throws Exception {
        start(null);
        tap(R.id.loginBtn);
        tap(R.id.forgotPasswordBtn);
        assertTrue(top() instanceof ForgotPasswordFragment);

        tap(R.id.forgotPasswordBtn);
        assertMessage("Please enter your e-mail address.");
        type(R.id.email, "nobody@example.com");
        tap(R.id.forgotPasswordBtn);
        assertMessage("Unknown e-mail address");

        type(R.id.email, "anna@example.com");
        tap(R.id.forgotPasswordBtn);
        assertMessage("We have sent you an e-mail to reset your password.");
        assertTrue(top() instanceof LoginWithEmailFragment);
    }

    @Test
    public void createAccountChecksItsFieldsThenTheProfileNeedsTheConditions() throws Exception {
        start(null);
        // The first tap opens the create-account form; the second presses its button with every
        // field still empty.
        tap(R.id.createAccountBtn);
        tap(R.id.createAccountBtn);
        assertMessage("Please enter your e-mail address.\nPlease enter your password.");
        type(R.id.email, "new@example.com");
        type(R.id.password, "abcde");
        type(R.id.confirmPassword, "abcde");
        tap(R.id.createAccountBtn);
        // "abcde" has 5 characters, under the 6 needed, while both fields match, so only the
        // length message shows; next, "abcdef" against the confirmation "abcde" gives the
        // mismatch.
        assertMessage("The password must have at least 6 characters.");
        type(R.id.password, "abcdef");
        tap(R.id.createAccountBtn);
        assertMessage("The passwords do not match.");

        type(R.id.confirmPassword, "abcdef");
        tap(R.id.createAccountBtn);
        waitFor(() -> top() instanceof CreateProfileFragment);
        // The profile form takes over the e-mail entered in the account step.
        assertEquals("new@example.com", text(R.id.profileEmail));
        type(R.id.userName, "Nora");
        type(R.id.surname, "Neu");
        tap(R.id.createAccountBtn);
        assertMessage("Please accept the terms and conditions.");

        ((CheckBox) top().getView().findViewById(R.id.conditionsCheckbox)).setChecked(true);
        tap(R.id.createAccountBtn);
        waitForSyncedTabs();
        // The new account's token has the same "t-" prefix as the seeded ANNA token.
        assertTrue(Settings.getInstance().getUserToken().startsWith("t-"));
        assertEquals("Nora", users().get(0).getFirstName());
        assertEquals("Neu", users().get(0).getLastName());
    }

    private PopupWindow openPhotoPopup() {
        tap(R.id.avatarImageView);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric records the popup that the avatar tap opened on the application's shadow.
        return shadowOf(app).getLatestPopupWindow();
    }

    private static File picture(File file) throws Exception {
        // A 40 x 30 blue PNG is written to the given file; any readable picture serves as the
        // chosen photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private String saveProfile() {
        tap(R.id.saveAccountButton);
        waitFor(() -> top() instanceof ProfileFragment);
        // The stored profile image is what the saved profile left in the database: a URL, or empty
        // once the photo is removed.
        return users().get(0).getProfileImage();
    }

    @Test
    public void aPhotoFromTheGalleryOrTheCameraIsSentWithTheProfileAndRemoveClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app is granted camera and storage access, and the package manager gets an activity
        // answering ACTION_IMAGE_CAPTURE, so the camera intent resolves under Robolectric.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        startSynced();
        tap(page(MoreFragment.class).getView().findViewById(R.id.avatarImageView));
        tap(R.id.editAccountBtn);
        assertTrue(top() instanceof EditProfileFragment);
        ShadowActivity activity = shadowOf(activity());

        openPhotoPopup().getContentView().findViewById(R.id.txtGaler).performClick();
        ShadowActivity.IntentForResult gallery = activity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // receiveResult hands the activity a file URI as the gallery's answer, which completes the
        // pick recorded above.
        activity.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(new File(app.getCacheDir(), "picked.png")))));
        String galleryImage = saveProfile();
        assertTrue(galleryImage, galleryImage.startsWith("http://localhost:47080/images/avatar-1-"));

        tap(R.id.editAccountBtn);
        openPhotoPopup().getContentView().findViewById(R.id.txtPhoto).performClick();
        ShadowActivity.IntentForResult capture = activity.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The picture is written to the file path PathUtil kept last, and the result then carries
        // no data.
        picture(new File(PathUtil.getLastPath()));
        activity.receiveResult(capture.intent, Activity.RESULT_OK, null);
        String cameraImage = saveProfile();
        // A URL different from the gallery's shows that the camera picture was sent as a new
        // image.
        assertNotEquals(galleryImage, cameraImage);

        tap(R.id.editAccountBtn);
        PopupWindow popup = openPhotoPopup();
        View remove = popup.getContentView().findViewById(R.id.txtRemove);
        // The remove choice is visible here, with the profile holding a photo.
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        assertFalse(popup.isShowing());
        // Removing the photo and saving leaves the stored image as the empty string.
        assertEquals("", saveProfile());
    }

    /**
     * The device's media store as its provider answers: the files table and the picked
     * documents, each a table of a database, named by the last segment of the URI.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Created by SQLiteDatabase.create(null), so the tables live in memory only, for as long
         * as the provider does.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE file (_data TEXT, mime_type TEXT)");
            db.execSQL("CREATE TABLE document (document_id TEXT, mime_type TEXT, _display_name TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert(uri.getLastPathSegment(), null, values);
            // The given URI is returned as is, not a URI for the new row.
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported for any URI.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is deleted, and zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Nothing is updated, and zero rows are reported.
            return 0;
        }
    }

    /**
     * Takes arguments in pairs, column then value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last column.
     */
    private static ContentValues row(String... columnsAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            values.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return values;
    }

    @Test
    public void aPickedDocumentGivesThePathOfItsOwnFileNotOfAnotherOfItsType() {
        // Registers the provider under the "media" authority that MediaStore URIs carry, so
        // PhotoUtil's queries reach these tables.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Uri files = MediaStore.Files.getContentUri("external");
        store.insert(files, row("_data", "/storage/Pictures/picked.png", "mime_type", "image/png"));
        // A second PNG with the same MIME type: a lookup by type alone could give its path, and
        // the assertion requires the picked file's own path.
        store.insert(files, row("_data", "/storage/Pictures/holiday.png", "mime_type", "image/png"));
        Uri document = Uri.parse("content://media/document");
        store.insert(document, row("document_id", "primary:Pictures/picked.png", "mime_type", "image/png",
                "_display_name", "picked.png"));

        assertEquals("/storage/Pictures/picked.png", PhotoUtil.getInstance().getRealPath(new Intent().setData(document)));
    }

    @Test
    public void newFilesForPhotosGetNewNames() {
        Application app = RuntimeEnvironment.getApplication();
        // Two files with the same extension, requested one right after the other, must get
        // distinct names and both exist on disk.
        File first = PathUtil.createNewFile(app, "png");
        File second = PathUtil.createNewFile(app, "png");

        assertNotEquals(first, second);
        assertTrue(first.exists() && second.exists());
    }

    @Test
    public void changePasswordChecksItsFieldsAndTheServerChecksTheCurrentPassword() throws Exception {
        startSynced();
        // The settings screen is opened from the More page; the change-password id is its button
        // there, then the form's own button.
        tap(page(MoreFragment.class).getView().findViewById(R.id.settingsBtn));
        tap(R.id.changePasswordButton);
        assertTrue(top() instanceof ChangePasswordFragment);

        tap(R.id.changePasswordButton);
        // Three empty fields give three messages, in field order and joined by newlines.
        assertMessage("Please enter your password.\nPlease enter a new password.\nPlease confirm the new password.");
        type(R.id.currentPassword, "secret1");
        type(R.id.newPassword, "secret2");
        type(R.id.confirmPassword, "secret3");
        tap(R.id.changePasswordButton);
        // "secret2" and "secret3" differ, so the form refuses before the current password is
        // checked.
        assertMessage("The new passwords do not match.");

        type(R.id.currentPassword, "wrong1");
        type(R.id.confirmPassword, "secret2");
        tap(R.id.changePasswordButton);
        assertMessage("The current password is wrong");

        type(R.id.currentPassword, "secret1");
        tap(R.id.changePasswordButton);
        assertMessage("Your password has been changed.");
        // After the change succeeds, the form gives way to the settings screen.
        assertTrue(top() instanceof SettingsFragment);
    }

    @Test
    public void logOutClearsTheDataAndTheTokenAndShowsTheLoginScreen() throws Exception {
        startSynced();

        tap(page(MoreFragment.class).getView().findViewById(R.id.logOut));

        assertTrue(top() instanceof LoginFragment);
        // Logout leaves the token as the empty string, and both tables read back empty without a
        // version filter.
        assertEquals("", Settings.getInstance().getUserToken());
        assertTrue(DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll().isEmpty());
        assertTrue(DaoServiceFactory.getInstance().getService(UserDBService.class).readAll().isEmpty());
        assertNull(top().getChildFragmentManager().findFragmentByTag(MainFragment.getGlobalTag()));
    }
}
