/*
 * Provides a one-field feedback form. The send button hides the keyboard, shows a progress dialog
 * and posts a FeedbackRequest carrying the user token and the typed text. The server's message is
 * shown whether or not its status is successful, and a successful status also navigates back. Taps
 * on the wrapper around the text field are redirected into the field.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.service.robospice.request.FeedbackRequest;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.data.Feedback;
import ch.clientcard.android.utils.DialogUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private View mSendButton;
    private EditText mFeedbackText;
    private View mTextWrapper;
    /**
     * Holds the elapsedRealtime of the last accepted click, so repeated taps within the resource
     * duration are dropped.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(getResources().getString(R.string.feedback_center));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void mapViews(View view) {
        mSendButton = view.findViewById(R.id.sendButton);
        mFeedbackText = (EditText) view.findViewById(R.id.feedbackText);
        mTextWrapper = view.findViewById(R.id.textWrapper);
        addToFocusListener(mFeedbackText);
    }

    @Override
    protected void initActions() {
        mSendButton.setOnClickListener(this);
        // Forwards a tap on the wrapper to the text field: it requests focus, then dispatches a
        // synthetic down and up touch at (0,0). Tapping the surrounding area then acts like
        // tapping the field itself.
        mTextWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFeedbackText.requestFocus();
                mFeedbackText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
                mFeedbackText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            }
        });
        // Opens the keyboard on the feedback field when the screen is set up.
        showSoftKeyboard(mFeedbackText);
    }

    @Override
    public void onClose() {
        hideSoftKeyboard(getFocusedView());
        super.onClose();
    }

    @Override
    public void onResumeFromBackStack() {
        showSoftKeyboard(mFeedbackText);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return FeedbackFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return FeedbackFragment.class.getName();
    }

    @Override
    public void onClick(View v) {
        // Ignores a tap sooner than the resource duration after the last accepted one; only
        // accepted taps update the timestamp.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.sendButton) {
            sendFeedback();
        }
    }

    /**
     * Builds the payload from the stored token and the current text. The text is not checked here,
     * so an empty field is sent as it is.
     */
    private Feedback getFeedbackData() {
        return new Feedback(mSettings.getUserToken(), mFeedbackText.getText().toString());
    }

    private void sendFeedback() {
        hideSoftKeyboard(getFocusedView());
        DialogUtil.showProgressDialog(getFragmentManager());
        // Unlike the other forms, the request is executed without a cache key or cache duration.
        spiceManager.execute(new FeedbackRequest(getFeedbackData()), new RequestListener<BaseResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                DialogUtil.cancelProgressDialog(getFragmentManager());
                showError(spiceException.getMessage());
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                DialogUtil.cancelProgressDialog(getFragmentManager());
                // The server message goes through showError in both outcomes; only a status that
                // checkStatus accepts also leaves the screen.
                showError(baseResult.getMessage());
                if (checkStatus(baseResult)) {
                    getActivity().onBackPressed();
                }
            }
        });
    }
}
