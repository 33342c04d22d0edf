/*
 * Shows one reward for the current user and lets them reveal the redemption view. initData and
 * refresh call update, which first uses initDataModel to load the reward named by the id argument
 * and the first user for the version, and stops if either is missing. It then fills the image,
 * title, struck-through offer price, points or welcome-bonus text, validity date, info buttons,
 * discount label, reward-button styling and a QR bitmap built from the user and reward ids. Clicks
 * share one throttle: the info buttons open ReadFragment with the reward id, and the reward button
 * compares points and either shows a dialog or swaps the preview views for the activated ones.
 */
package ch.clientcard.android.fragment;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.DialogUtil;
import ch.clientcard.android.utils.QRCodeEncoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RewardDetailFragment extends BaseFragment implements View.OnClickListener {
	private TextView mPointsCount;
	private ImageView mRewardImage;
	private ProgressBar mProgressBar;
	private ImageView mQrCode;
	private TextView mRewardTitle;
	private TextView mRewardPrice;
	private View mInfoBtnActivated;
	private View mInfoBtn;
	private TextView mGetRewardBtn;
	private View mRewardPreviewLayout;
	private View mRewardActivatedLayout;
	private View mRewardActivatedBottom;
	private View mRewardPreviewBottom;
	private TextView mValidUntil;
	private TextView mValidWith;
	private TextView mDiscountLabel;
	private TextView mWelcomeBonusText;
	private View mPointsWrapper;

	/**
	 * Set by initDataModel; the rest of update, the QR code and the click handlers all read these
	 * two fields.
	 */
	private Reward mReward;
	private User mUser;
	private long mLastClickTime = 0;


	@Override
	protected void initData(Bundle savedInstanceState) {
		update(mSettings.getCurrentVersion());

	}

	private boolean update(long version) {
		if (!initDataModel(version)) {
			return false;
		}

		// The image is loaded only for a non-empty URL; otherwise the image view keeps whatever it
		// showed before.
		if (mReward.getImageUrl() != null && !mReward.getImageUrl().isEmpty()) {
			AsyncImageLoader.getInstance(getContext())
					.loadTransformImage(mReward.getImageUrl(), mRewardImage, mProgressBar, null,
							mReward.getAspectRatio());
		}

		mRewardTitle.setText(mReward.getTitle());

		// With both a value and a currency, the price is formatted through offer_template; with
		// either one empty, the raw offer value is shown as it is.
		String offerValueResult = mReward.getOfferValue();
		if (!mReward.getOfferValue().isEmpty() && !mReward.getCurrency().isEmpty()) {
			offerValueResult = getResources().getString(R.string.offer_template, mReward.getOfferValue(),
					mReward.getCurrency());
		}
		mRewardPrice.setText(offerValueResult);
		// Zero required points marks a welcome bonus: its text is shown and the points block is
		// made INVISIBLE, which keeps its layout space.
		if (mReward.getRequiredPoints() == 0) {
			mWelcomeBonusText.setVisibility(View.VISIBLE);
			mPointsWrapper.setVisibility(View.INVISIBLE);

		} else {
			mWelcomeBonusText.setVisibility(View.GONE);
			mPointsWrapper.setVisibility(View.VISIBLE);
			mPointsCount.setText(mReward.getRequiredPoints().toString());
		}

		try {
			// The date is parsed with one template and reformatted with another; if parsing fails
			// the error is logged and only the date view is hidden, while the remaining fields are
			// still filled.
			Date date = new SimpleDateFormat(Constants.FORMAT_DATA_YEAR_TEMPLATE).parse(mReward.getValidUntil());
			String formattedTime = new SimpleDateFormat(Constants.FORMAT_DATA_OTHER_TEMPLATE).format(date);
			mValidUntil.setText(formattedTime);
		} catch (ParseException e) {
			Log.e(RewardDetailFragment.class.getSimpleName(), e.getMessage(), e);
			mValidUntil.setVisibility(View.INVISIBLE);
		}

		mValidWith.setText(mReward.getValidFor());

		// The info buttons open the notes, so both are hidden when there are none.
		if (mReward.getNotes() == null || mReward.getNotes().isEmpty()) {
			mInfoBtn.setVisibility(View.GONE);
			mInfoBtnActivated.setVisibility(View.GONE);
		}

		if (mReward.getRequiredPoints() == 0) {
			mDiscountLabel.setText(getContext().getResources().getString(R.string.free));
		} else {
			mDiscountLabel.setText(mReward.getDiscountLabel());
		}

		initRewardBtn();
		qrInit();

		setTitle(getResources().getString(R.string.rewards));
		return true;
	}

	private boolean initDataModel(long version) {
		// A missing id argument becomes -1 and is passed to readAll as it is.
		Integer id = getArguments().getInt(Constants.ID_TAG, -1);

		List<Reward> currentRewardList = DaoServiceFactory.getInstance().getService(RewardDBService.class)
				.readAll(version, id);

		if (currentRewardList.isEmpty()) {
			return false;
		} else {
			mReward = currentRewardList.get(0);
		}
		// Only the first user for the version is used, and a version with no users stops update as
		// well.
		List<User> users = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(version);
		if (users.isEmpty()) {
			return false;
		} else {
			mUser = users.get(0);
		}
		return true;
	}

	/**
	 * Styles the reward button by comparing the user's points with the required points; e.g. 40
	 * against 50 gives the gray stroke, while 50 against 50 gives the enabled style. The catch
	 * branch falls back to the gray style.
	 */
	private void initRewardBtn() {
		try {
			Integer pointsCount = mUser.getPoints();
			Integer rewardCount = mReward.getRequiredPoints();

			if (mReward.getRequiredPoints() == 0) {
				mGetRewardBtn.setText(getContext().getString(R.string.free));
			} else {
				mGetRewardBtn.setText(getContext().getString(R.string.get_reward));
			}

			if (pointsCount < rewardCount) {
				mGetRewardBtn.setBackgroundResource(R.drawable.button_background_stroke);
				mGetRewardBtn.setTextColor(getResources().getColor(R.color.button_gray));
			} else {
				mGetRewardBtn.setBackgroundResource(R.drawable.button_point_stroke_enabled);
				mGetRewardBtn.setTextColor(getResources().getColor(R.color.pointsColor));
			}
		}catch (NumberFormatException e){
			mGetRewardBtn.setBackgroundResource(R.drawable.button_background_stroke);
			mGetRewardBtn.setTextColor(getResources().getColor(R.color.button_gray));
		}
	}

	private void qrInit() {
		int MAX_SIZE = 500;
		// The QR text is the user id and reward id joined by "#"; e.g. user 12 and reward 34 give
		// "12#34", encoded at a size of 500 and drawn in the silver colour.
		QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(mUser.getMId() + "#" + mReward.getMId(), null, "TEXT_TYPE",
				BarcodeFormat.QR_CODE.toString(), MAX_SIZE);
		Bitmap bitmap;

		try {
			bitmap = qrCodeEncoder.encodeAsBitmap(getResources().getColor(R.color.silver));
			mQrCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			Log.e(RewardDetailFragment.class.getSimpleName(), e.getMessage(), e);
		}
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_rewards_detail;
	}

	@Override
	protected void mapViews(View rootView) {
		mRewardTitle = (TextView) rootView.findViewById(R.id.rewardTitle);
		mRewardPrice = (TextView) rootView.findViewById(R.id.rewardPrice);
		// ORing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags while drawing the price
		// struck through.
		mRewardPrice.setPaintFlags(mRewardPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mRewardImage = (ImageView) rootView.findViewById(R.id.rewardImage);
		mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		mGetRewardBtn = (TextView) rootView.findViewById(R.id.getRewardBtn);
		mInfoBtn = rootView.findViewById(R.id.infoBtn);
		mInfoBtnActivated = rootView.findViewById(R.id.infoBtnActivated);
		mPointsCount = (TextView) rootView.findViewById(R.id.pointsCount);
		mQrCode = (ImageView) rootView.findViewById(R.id.qrCode);
		mRewardPreviewLayout = rootView.findViewById(R.id.rewardPreview);
		mRewardActivatedLayout = rootView.findViewById(R.id.rewardActivated);
		mRewardActivatedBottom = rootView.findViewById(R.id.rewardActivatedBottom);
		mRewardPreviewBottom = rootView.findViewById(R.id.rewardPreviewBottom);
		mValidUntil = (TextView) rootView.findViewById(R.id.validUntil);
		mValidWith = (TextView) rootView.findViewById(R.id.validWith);
		mDiscountLabel = (TextView) rootView.findViewById(R.id.discountLabel);
		mWelcomeBonusText = (TextView) rootView.findViewById(R.id.welcomeBonusText);
		mPointsWrapper = rootView.findViewById(R.id.pointsWrapper);
	}

	@Override
	public boolean refresh(long version) {
		return update(version);
	}

	@Override
	public String getPopBakStackTag() {
		return getGlobalTag();
	}

	@Override
	public String getFragmentName() {
		// Appending hashCode makes the name differ per instance, while the back-stack tag is
		// shared by all instances.
		return RewardDetailFragment.class.getName() + hashCode();
	}

	public static String getGlobalTag() {
		return RewardDetailFragment.class.getName();
	}

	@Override
	protected void initActions() {
		mInfoBtn.setOnClickListener(this);
		mInfoBtnActivated.setOnClickListener(this);
		mGetRewardBtn.setOnClickListener(this);
	}

	/**
	 * With too few points a message dialog is shown; otherwise both preview views become INVISIBLE
	 * and both activated views VISIBLE, so the swap keeps the layout size.
	 */
	private void checkPoints() {
		try {
			Integer pointsCount = mUser.getPoints();
			Integer rewardCount = mReward.getRequiredPoints();

			if (pointsCount < rewardCount) {
				DialogUtil.showDialogMessage(getString(R.string.app_name), getResources()
						.getString(R.string.not_enought_points), getChildFragmentManager(), null);

			} else {
				mRewardPreviewLayout.setVisibility(View.INVISIBLE);
				mRewardPreviewBottom.setVisibility(View.INVISIBLE);
				mRewardActivatedLayout.setVisibility(View.VISIBLE);
				mRewardActivatedBottom.setVisibility(View.VISIBLE);
			}
		} catch (NumberFormatException e) {
			Log.e(RewardDetailFragment.class.getSimpleName(), e.getMessage(), e);
		}
	}

	@Override
	public void onClick(View v) {
		// One timestamp throttles all three buttons, so a tap on any of them blocks the others for
		// the prevent duration.
		if (SystemClock.elapsedRealtime() - mLastClickTime >= getContext().getResources().getInteger(
				R.integer.double_click_prevent_duration)) {
			mLastClickTime = SystemClock.elapsedRealtime();
			switch (v.getId()) {
				case R.id.infoBtn:
				case R.id.infoBtnActivated:
					Bundle bundle = new Bundle();
					// The reward id goes under ID_TAG, the key ReadFragment's update reads from
					// its arguments.
					bundle.putInt(Constants.ID_TAG, mReward.getMId());
					((MainActivity) getActivity()).openFragment(ReadFragment.class, true, bundle);
					break;
				case R.id.getRewardBtn:
					checkPoints();

					break;
			}
		}
	}
}
