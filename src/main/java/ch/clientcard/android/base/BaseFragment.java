package ch.clientcard.android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ch.clientcard.android.R;
import ch.clientcard.android.events.OpenPhoneEvent;
import ch.clientcard.android.events.UpdateEvent;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.utils.Settings;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.octo.android.robospice.SpiceManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One screen of a BaseActivity. Its view is built in this order: the layout of
 * getLayoutResourceId, initToolbar, mapViews, initData, initActions. The screen is registered with
 * the event bus while it exists and sends its requests through the activity's SpiceManager.
 */
public abstract class BaseFragment extends Fragment {

    protected Settings mSettings = Settings.getInstance();
    protected SpiceManager spiceManager;
    protected SwipeRefreshLayout mRefresh;
    protected Toolbar mToolbar;

    private View mFocusedView;

    protected abstract int getLayoutResourceId();

    protected abstract void mapViews(View view);

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initActions();

    /**
     * Name of this screen's back stack entry.
     */
    public abstract String getPopBakStackTag();

    /**
     * Tag this screen is added under.
     */
    public abstract String getFragmentName();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must be a BaseActivity. All screens share its manager, so their requests
        // stop with the activity's onStop.
        spiceManager = ((BaseActivity) context).getSpiceManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events also arrive while the screen has no
        // view; the two subscribers below let every screen register.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false: the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        // Order: the toolbar comes first so setTitle in later steps finds it; the views are found
        // before initData fills them; initActions comes last.
        initToolbar(view);
        mapViews(view);
        initData(savedInstanceState);
        initActions();
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A screen with a toolbar shows its title there and an arrow back to the screen below.
     */
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The arrow goes through the activity's back handling, the same way as the
                    // device back key, so onClose decides.
                    getActivity().onBackPressed();
                }
            });
        }
    }

    public void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * Shows the data of this version; true when there was data to show.
     */
    public boolean refresh(long version) {
        // The base screen has no data and always answers true.
        return true;
    }

    /**
     * Reloads the current data, as after the connection came back.
     */
    public void invalidateData() {
        refresh(mSettings.getCurrentVersion());
    }

    /**
     * Ends the pull-to-refresh animation once a data load has ended.
     */
    protected void stopSwipe() {
        if (mRefresh != null) {
            mRefresh.setRefreshing(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        // Every UpdateEvent ends the animation on every registered screen, whichever screen asked
        // for the load.
        stopSwipe();
    }

    /**
     * Posted when the phone permission was granted; the screens that asked for it place their call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenPhoneEvent event) {
    }

    /**
     * Leaves the screen, back to the one below it.
     */
    public void onClose() {
        // This pops the top back stack entry asynchronously; that entry is this screen's only when
        // it was added with one.
        getFragmentManager().popBackStack();
    }

    /**
     * Called when the screen is on top again after the one above it was closed.
     */
    public void onResumeFromBackStack() {
    }

    public void showError(String message) {
        ((BaseActivity) getActivity()).showError(message);
    }

    public boolean isNetworkAvailable() {
        return ((BaseActivity) getActivity()).isNetworkAvailable();
    }

    /**
     * A reply counts as successful with status 200.
     */
    protected boolean checkStatus(BaseResult result) {
        // A null result or null status counts as failure, the same as any status other than 200.
        return result != null && result.getStatus() != null && result.getStatus() == 200;
    }

    /**
     * Remembers which of these fields has the focus, for getFocusedView.
     */
    protected void addToFocusListener(EditText... fields) {
        View.OnFocusChangeListener listener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Losing focus clears nothing, so getFocusedView keeps the last field that had
                    // focus.
                    mFocusedView = v;
                }
            }
        };
        for (EditText field : fields) {
            field.setOnFocusChangeListener(listener);
        }
    }

    public View getFocusedView() {
        return mFocusedView;
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is only asked for once the view holds the focus.
        if (view != null && view.requestFocus()) {
            inputMethodManager().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard(View view) {
        if (view != null) {
            inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Gives the view the screen width less the outer margins, and the height of that width times
     * the aspect ratio.
     */
    protected void setLayoutParams(View layout, float aspectRatio) {
        int margin = getResources().getDimensionPixelSize(R.dimen.passport_text_margin_out);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Only the height changes. Example: width 1080, margin 16, ratio 0.5 gives (1080 - 32) *
        // 0.5 = 524, truncated to int. The view needs layout params, so it must already be in a
        // parent.
        params.height = (int) ((((BaseActivity) getActivity()).getScreenWidth() - 2 * margin) * aspectRatio);
        layout.setLayoutParams(params);
    }

    /**
     * Moves the camera so that every marker is in view.
     */
    protected void initCamera(List<Marker> markers, GoogleMap googleMap) {
        // LatLngBounds.Builder.build throws without any point, so no markers leaves the camera as
        // it is.
        if (markers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
        }
        // This form of newLatLngBounds needs the map laid out, or moveCamera throws; the padding
        // is in pixels.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                getResources().getDimensionPixelOffset(R.dimen.map_padding)));
    }

    /**
     * A tap on a marker opens its info window, whose tap the screens handle.
     */
    protected void initPopupMap(GoogleMap googleMap) {
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                marker.showInfoWindow();
                // true skips the map's default marker handling, so the camera does not move to the
                // marker.
                return true;
            }
        });
    }
}
