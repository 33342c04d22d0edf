/*
 * Shows a reward offer from a push payload in a translucent dialog and, on confirm, opens the
 * matching stored reward. initDialog runs mapView first and only then fills the views through
 * initView(Bundle), because filling writes to the views that mapView looks up. The arguments must
 * carry a LangData under the push payload key and an ID under the ID key. The ID is kept in mID
 * until processClick looks the reward up in the database.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;

public class RewardDialog extends NRDialog {
    private View mPointsWrapper;
    private TextView mValidWith;
    private TextView mPointsCount;
    private TextView mRewardTitle;
    private TextView mWelcomeBonusText;
    private ImageView mRewardImage;
    private ProgressBar mProgressBar;
    /**
     * Reward ID from the arguments; processClick uses it for the database lookup, so it must be
     * set before any confirm.
     */
    private String mID;

    @Override
    protected void initDialog() {
        mapView();
        initView(getArguments());
    }

    @Override
    protected void mapView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_rewards, null);
        // The dialog window uses a translucent theme with no title bar, and a tap outside the
        // dialog cancels it.
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);
        mRewardTitle = (TextView) view
                .findViewById(R.id.rewardTitle);
        TextView rewardPrice = (TextView) view.findViewById(R.id.rewardPrice);
        // The price and the valid-until row are hidden here, and this class never shows them
        // again.
        rewardPrice.setVisibility(View.INVISIBLE);
        mRewardImage = (ImageView) view.findViewById(R.id.rewardImage);
        mProgressBar = (ProgressBar) view
                .findViewById(R.id.progressBar);
        View validUntilLayout = view.findViewById(R.id.validUntilLayout);
        validUntilLayout.setVisibility(View.INVISIBLE);
        mValidWith = (TextView) view.findViewById(R.id.validWith);
        mPointsCount = (TextView) view.findViewById(R.id.pointsCount);
        mWelcomeBonusText = (TextView) view.findViewById(R.id.welcomeBonusText);
        mPointsWrapper = view.findViewById(R.id.pointsWrapper);
        mCloseBtn = view.findViewById(R.id.cancel);
        mConfirmBtn = view.findViewById(R.id.getRewardBtn);
        initSizeDialog();
    }

    /**
     * Left empty because filling needs the argument bundle, so the overload below is used instead.
     */
    @Override
    protected void initView() {

    }

    protected void initView(Bundle args) {
        LangData langData = (LangData) args.getSerializable(Constants.PUSH_PAYLOAD_TAG);
        mID = args.getString(Constants.ID_TAG);
        // With no payload there is nothing to show, so the dialog closes and no listeners are
        // attached.
        if (langData == null) {
            dismiss();
        } else {
            mRewardTitle.setText(langData.getTitle());

            AsyncImageLoader.getInstance(getActivity()).loadTransformImage(langData.getImageUrl(), mRewardImage, mProgressBar, null, null, true);
            mValidWith.setText(langData.getValidFor());
            // Zero points marks a free reward: the welcome bonus text shows and the count reads
            // the free string. For example, 0 gives the free text and 50 gives "50". getPoints
            // must not be null here.
            if (langData.getPoints().intValue() == 0) {
                mWelcomeBonusText.setVisibility(View.VISIBLE);
                mPointsWrapper.setVisibility(View.INVISIBLE);
                mPointsCount.setText(getContext().getResources().getString(R.string.free));
            } else {
                mWelcomeBonusText.setVisibility(View.INVISIBLE);
                mPointsWrapper.setVisibility(View.VISIBLE);
                mPointsCount.setText(langData.getPoints().toString());
            }
            // Listeners are attached only after the views hold their data.
            initListener();
        }
    }

    @Override
    protected void processClick() {
        ((BaseActivity) getActivity()).doneFragment(MainFragment.getGlobalTag());
        // The lookup runs after doneFragment. If no reward matches mID, the dialog stays open and
        // no reward is opened.
        Reward reward = DaoServiceFactory.getInstance().getService(RewardDBService.class).findRewardByID(mID);
        if (reward != null) {
            ((MainActivity) getActivity()).openReward(reward);
            dismiss();
        }

    }
}
