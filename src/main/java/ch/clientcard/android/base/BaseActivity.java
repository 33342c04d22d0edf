package ch.clientcard.android.base;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import ch.clientcard.android.BlockActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.events.OpenPhoneEvent;
import ch.clientcard.android.service.robospice.RequestService;
import ch.clientcard.android.utils.DialogUtil;
import ch.clientcard.android.utils.Settings;

import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity holding the app's screens: BaseFragments in one container, each added under its
 * fragment name and put on the back stack under its pop tag. It also owns the RoboSpice manager of
 * its screens, the progress and error dialogs and the runtime permission requests.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Request code the screens ask the phone permission with; a grant is passed on as
     * OpenPhoneEvent.UPDATE so the screen that asked can place its call.
     */
    private static final int PERMISSION_REQUEST = 2;

    protected Settings mSettings = Settings.getInstance();

    private final SpiceManager spiceManager = new SpiceManager(RequestService.class);

    /**
     * -1 means no permission result is awaited.
     */
    private int mPendingPermissionRequest = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            // Entry count at the last change; a smaller count means entries were popped.
            private int mCount;

            @Override
            public void onBackStackChanged() {
                int count = getSupportFragmentManager().getBackStackEntryCount();
                BaseFragment top = getTopFragment();
                // Only a pop tells the new top screen it is back on top; adding a screen calls
                // nothing here.
                if (count < mCount && top != null) {
                    top.onResumeFromBackStack();
                }
                mCount = count;
            }
        });
        // With saved state the fragment manager brings the screens back itself, so a new first
        // screen would be a second copy.
        if (savedInstanceState == null) {
            startNewTask();
        } else {
            restoreFragments();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The manager runs only between onStart and onStop; screens send their requests while the
        // activity is started.
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens the first screen of a fresh start.
     */
    protected abstract void startNewTask();

    /**
     * Called instead of startNewTask when the activity is recreated with its saved screens.
     */
    protected abstract void restoreFragments();

    public abstract void openDefaultFragment();

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    /**
     * The screen on top of the container, or null when there is none.
     */
    protected BaseFragment getTopFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment instanceof BaseFragment ? (BaseFragment) fragment : null;
    }

    /**
     * Replaces every screen with this one, which then has nothing to go back to.
     */
    public void openRootFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        FragmentManager manager = getSupportFragmentManager();
        // The pop is queued before the replace and runs first, so the new screen ends up alone
        // with an empty back stack.
        manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // fragmentClass has to be a BaseFragment, despite the wider parameter type; any other
        // class throws ClassCastException here.
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, fragmentClass.getName(), args);
        manager.beginTransaction()
                .replace(R.id.container, fragment, fragment.getFragmentName())
                .commit();
    }

    /**
     * Adds the screen on top of the current one, which stays below it.
     */
    public void openFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack, Bundle args) {
        BaseFragment fragment = (BaseFragment) Fragment.instantiate(this, fragmentClass.getName(), args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, fragment.getFragmentName());
        if (addToBackStack) {
            // Several screens can share an entry name. Without an entry, the screen is never taken
            // off by back or by a pop.
            transaction.addToBackStack(fragment.getPopBakStackTag());
        }
        transaction.commit();
    }

    /**
     * Goes back to the screen put on the back stack under this tag, or to the root screen when no
     * entry has it.
     */
    public void doneFragment(String backStackTag) {
        FragmentManager manager = getSupportFragmentManager();
        for (int i = manager.getBackStackEntryCount() - 1; i >= 0; i--) {
            // The loop only checks that the tag exists: popping with a name no entry has pops
            // nothing. backStackTag must not be null.
            if (backStackTag.equals(manager.getBackStackEntryAt(i).getName())) {
                // Flag 0 pops the entries above the topmost entry with this name and keeps that
                // entry, so its screen is on top again.
                manager.popBackStackImmediate(backStackTag, 0);
                return;
            }
        }
        // Pops every entry, leaving only the screens that were added without one.
        manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The top screen closes itself while there is one to go back to.
     */
    @Override
    public void onBackPressed() {
        BaseFragment top = getTopFragment();
        // With an empty back stack, the default back leaves the activity.
        if (top != null && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            top.onClose();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Asks every screen to show the data of the current version.
     */
    public void refreshInnerFragments() {
        // The list can hold nulls and screens below the top; instanceof skips the nulls and each
        // BaseFragment is refreshed.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).refresh(mSettings.getCurrentVersion());
            }
        }
    }

    public void showProgressDialog(boolean show) {
        if (show) {
            DialogUtil.showProgressDialog(getSupportFragmentManager());
        } else {
            DialogUtil.cancelProgressDialog(getSupportFragmentManager());
        }
    }

    public void showError(String message) {
        DialogUtil.showDialogMessage(getString(R.string.app_name), message, getSupportFragmentManager(), null);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Shown when this version may no longer be used; the app cannot be used past it.
     */
    public void startBlockScreen() {
        startActivity(new Intent(this, BlockActivity.class));
        // Finishing means back on the block screen does not return to this activity.
        finish();
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Starts a permission check: the results of a request asked before are no longer awaited.
     */
    public void initPermission() {
        mPendingPermissionRequest = -1;
    }

    /**
     * The permissions of the list that are not granted yet.
     */
    public List<String> checkPermission(List<String> permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void requestPermissions(List<String> permissions, int requestCode) {
        // Stored before the request so the result can be matched to it.
        mPendingPermissionRequest = requestCode;
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for another code, or one dropped by initPermission, is ignored; each awaited
        // result is handled once.
        if (requestCode != mPendingPermissionRequest) {
            return;
        }
        mPendingPermissionRequest = -1;
        // An interrupted request gives empty arrays, so the loop posts nothing. Only code 2 can
        // post, once for each granted CALL_PHONE entry.
        for (int i = 0; i < permissions.length && requestCode == PERMISSION_REQUEST; i++) {
            if (Manifest.permission.CALL_PHONE.equals(permissions[i]) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                EventBus.getDefault().post(OpenPhoneEvent.UPDATE);
            }
        }
    }
}
