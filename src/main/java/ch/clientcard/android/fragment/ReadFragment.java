/*
 * Shows a reward's notes as HTML, with links that open inside the app, and stretches the text area
 * to fill the screen when the text is short. initData picks the data version and calls update,
 * which reads the reward id and loads the first matching reward for that version; refresh reruns
 * update with a new version. After update sets new text, it raises mTextUpdated, and the
 * global-layout listener (registered only between onResume and onPause) resizes the wrappers on
 * the next layout pass. The done button goes back, throttled by a minimum interval between
 * accepted clicks.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.utils.Constants;

import java.util.List;

public class ReadFragment extends BaseFragment implements View.OnClickListener {
	protected TextView mTextContent;
	private TextView mTitleText;

	/**
	 * -1 means no reward id; while it stays -1, update returns false without loading or changing
	 * any view.
	 */
	private Integer mId = -1;
	private long mVersion;
	/**
	 * Holds the elapsedRealtime of the last accepted done click; starting at 0 lets the first
	 * click through once the device has been up longer than the prevent duration.
	 */
	private long mLastClickTime = 0;
	private View mDone;
	private View mContentWrapper;
	private ScrollView mScroll;
	private View mTextContentWrapper;
	/**
	 * Set by update and cleared by the layout listener, so the resize runs once per new text
	 * rather than on every layout pass.
	 */
	private boolean mTextUpdated = false;



	@Override
	protected void initData(Bundle savedInstanceState) {
		// The version is taken from settings, then saved state, then arguments, and the later
		// source wins; e.g. settings 3, saved 5, arguments 7 gives 7, and with no argument key it
		// stays 5.
		mVersion = mSettings.getCurrentVersion();
		if (savedInstanceState != null) {
			mVersion = savedInstanceState.getLong(Constants.VERSION, mVersion);
		}
		mVersion = getArguments().getLong(Constants.VERSION, mVersion);
		update(savedInstanceState, mVersion);

	}

	@Override
	public void initToolbar(View rootView) {
		mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		if (mToolbar == null) {
		}
	}

	/**
	 * Returns false and leaves the views untouched when there is no id or no reward for this
	 * version; otherwise it shows the first reward's notes and returns true.
	 */
	protected boolean update(Bundle savedInstanceState, long version) {
		if (savedInstanceState != null) {
			mId = savedInstanceState.getInt(Constants.ID_TAG, -1);
		}
		// An id in the arguments overrides the saved one; the saved one is used only as the
		// default.
		mId = getArguments().getInt(Constants.ID_TAG, mId);
		if (mId == -1) {

			return false;
		}

		List<Reward> list = DaoServiceFactory.getInstance().getService(RewardDBService.class).readAll(version, mId);
		if (list.isEmpty()) {
			return false;
		}

		Reward reward = list.get(0);
		mTitleText.setText(getResources().getString(R.string.info));
		// Arms the layout listener for the layout pass that follows the new text.
		mTextUpdated = true;
		setTextViewHTML(mTextContent, reward.getNotes());


		return true;
	}



	@Override
	public void onResume() {
		super.onResume();
		// The listener is attached only while resumed and detached in onPause, so it never runs
		// against a paused fragment.
		mScroll.getViewTreeObserver().addOnGlobalLayoutListener(listener);

	}

	@Override
	public void onPause() {
		mScroll.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		super.onPause();
	}
	// Stretches the content to fill the scroll view once new text has been laid out
	ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener(){
		@Override
		public void onGlobalLayout() {
			if(mTextUpdated) {
				ViewGroup.LayoutParams contentWrapperParams = mContentWrapper.getLayoutParams();
				ViewGroup.LayoutParams textContentParams = mTextContentWrapper.getLayoutParams();
				int scrollHeight = mScroll.getHeight();
				int parentViewHeight = mContentWrapper.getHeight();
				// The wrappers grow only when the content is shorter than the scroll viewport;
				// taller content keeps its current params, though they are still reapplied below.
				if (parentViewHeight < scrollHeight) {
					contentWrapperParams.height = scrollHeight;
					// The text area gets the scroll height minus two outer margins, one corner
					// radius and the wave height, in pixels; e.g. 1000 - 2*16 - 8 - 40 = 920.
					textContentParams.height = (int) (scrollHeight - 2 * getResources().getDimension(R.dimen.passport_text_margin_out) - getResources().getDimension(R.dimen.reward_corner_radius) - getResources().getDimension(R.dimen.wave_layout_height));
				}
				// Cleared before requesting layout, so the layout pass triggered below calls this
				// listener again without resizing again.
				mTextUpdated = false;
				mContentWrapper.setLayoutParams(contentWrapperParams);
				mContentWrapper.invalidate();
				mContentWrapper.requestLayout();
				mTextContentWrapper.setLayoutParams(textContentParams);
				mTextContentWrapper.invalidate();
				mTextContentWrapper.requestLayout();
				mScroll.invalidate();
				mScroll.requestLayout();
			}
		}
	};

	protected void setTextViewHTML(TextView text, String html) {
		// Line breaks become <br> before HTML parsing, because Html.fromHtml collapses raw
		// newlines; e.g. "a\r\nb" becomes "a<br>b", and CRLF is matched first so it yields one
		// break, not two.
		CharSequence sequence = Html.fromHtml(html.replaceAll("(\r\n|\r|\n|\n\r)", "<br>"));

		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for (final URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);
		// LinkMovementMethod is needed for the clickable spans to receive taps at all.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * The replacement span copies the original's start, end and flags so it covers the same text;
	 * the URLSpan is then removed so a tap goes only to openUrl and not to the URLSpan's own
	 * handling.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openUrl(span.getURL());
			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	private void openUrl(String url) {
		Bundle args = new Bundle();
		args.putString(BrowsersFragment.TAG_URL, url);
		((BaseActivity) getActivity()).openFragment(BrowsersFragment.class, true, args);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved so that initData and update can restore the id and version when the arguments lack
		// them.
		outState.putInt(Constants.ID_TAG, mId);
		outState.putLong(Constants.VERSION, mVersion);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_read;
	}

	@Override
	protected void mapViews(View rootView) {
		mTextContent = (TextView) rootView.findViewById(R.id.textContent);
		mDone = rootView.findViewById(R.id.doneBtn);
		mTitleText = (TextView) rootView.findViewById(R.id.titleText);
		mContentWrapper = rootView.findViewById(R.id.contentWrapper);
		mScroll = (ScrollView) rootView.findViewById(R.id.scroll);
		mTextContentWrapper = rootView.findViewById(R.id.textContentWrapper);
	}

	@Override
	public String getPopBakStackTag() {
		return getGlobalTag();
	}

	@Override
	public String getFragmentName() {
		// Appending hashCode makes the name differ per instance, while getPopBakStackTag returns
		// the same class-wide tag for all instances.
		return ReadFragment.class.getName() + hashCode();
	}

	public static String getGlobalTag() {
		return ReadFragment.class.getName();
	}

	@Override
	public boolean refresh(long version) {
		// With no saved state, update keeps the current mId unless the arguments supply one.
		return update(null, version);
	}

	@Override
	protected void initActions() {
		mDone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.doneBtn:
			// A click counts only if at least double_click_prevent_duration milliseconds have
			// passed since the last accepted click.
			if (SystemClock.elapsedRealtime() - mLastClickTime >= getContext().getResources()
					.getInteger(R.integer.double_click_prevent_duration)) {
				mLastClickTime = SystemClock.elapsedRealtime();
				getActivity().onBackPressed();
			}
			break;
		}
	}
}
