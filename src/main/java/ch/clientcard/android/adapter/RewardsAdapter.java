/*
 * Binds Reward items into list rows, each backed by a RewardHolder cached in the row view's tag so
 * recycled rows skip the findViewById lookups. Binding fills the title, a struck-through offer
 * price, the point cost or a "free" label, and an unseen marker, and enables the points views only
 * when the user's points cover the cost. The holder sizes the image area from the parent view's
 * width and the reward's aspect ratio. Tapping a row opens the reward through MainActivity, with
 * repeated taps inside a configured interval ignored. setUser must be called before rows are
 * bound, because binding reads the user's points.
 */
package ch.clientcard.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.utils.AsyncImageLoader;

import java.util.List;

public class RewardsAdapter extends ArrayAdapter<Reward> {
    /**
     * Used only for its width and horizontal padding when sizing the image area.
     */
    private final View mParent;
    private User mUser;

    public RewardsAdapter(Context context, int resource, List<Reward> objects, View parent) {
        super(context, resource, objects);
        this.mParent = parent;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Reward model = getItem(position);

        RewardHolder holder;
        if (convertView == null) {
            // The tag of a freshly inflated row is empty, so each new row gets exactly one holder
            // here; recycled rows keep theirs.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_reward, null);
            if (convertView.getTag() == null) {
                holder = new RewardHolder(convertView);
                convertView.setTag(holder);
            }
        }
        holder = (RewardHolder) convertView.getTag();

        // Items that are null leave the recycled row showing its previous content.
        if(model != null) {
            holder.setModel(model);
        }
        return convertView;
    }

    private class RewardHolder {
        private final TextView mRewardTitle;
        private final TextView mRewardPrice;
        private final ImageView mRewardImage;
        private final RelativeLayout mTopWrapper;
        private final View mRewardPoints;
        private final TextView mRewardPointsCount;
        private final TextView mRewardPointsText;
        private final TextView mDiscountLabel;
        private final ProgressBar mProgressBar;
        private final View mBottom;
        private final View mSeen;

        private Reward mModel;

        private long mLastClickTime;

        private final View mView;

        public RewardHolder(View convertView) {
            mView = convertView;
            mRewardTitle = (TextView) convertView.findViewById(R.id.rewardTitle);
            mRewardPrice = (TextView) convertView.findViewById(R.id.rewardPrice);
            // Set once per holder, so the strike-through persists across every reward bound to
            // this row.
            mRewardPrice.setPaintFlags(mRewardPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mTopWrapper = (RelativeLayout) convertView.findViewById(R.id.topWrapper);
            mRewardImage = (ImageView) convertView.findViewById(R.id.rewardImage);
            mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            mRewardPoints = convertView.findViewById(R.id.rewardPoints);
            mRewardPointsCount = (TextView) convertView.findViewById(R.id.rewardPointsCount);
            mRewardPointsText = (TextView) convertView.findViewById(R.id.rewardPointsText);
            mDiscountLabel = (TextView) convertView.findViewById(R.id.discountLabel);
            mBottom = convertView.findViewById(R.id.bottom);
            mBottom.invalidate();

            mSeen = convertView.findViewById(R.id.seen);
        }

        /**
         * Reads mModel at click time, so a recycled row opens whichever reward was bound last. The
         * first tap always passes because mLastClickTime starts at 0; afterwards, if the interval
         * were 500 ms, taps at 1000 and 1300 ms would open once and taps at 1000 and 1600 ms
         * twice. The context must be a MainActivity for the cast to succeed.
         */
        private final View.OnClickListener listenerView = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime >= getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    ((MainActivity) getContext()).openReward(mModel);
                }
            }
        };

        /**
         * Toggles the enabled state of the three points views together, letting their drawables
         * and text colours show whether the reward is affordable.
         */
        private void setBtnEnabled(boolean isEnabled) {
            mRewardPoints.setEnabled(isEnabled);
            mRewardPointsCount.setEnabled(isEnabled);
            mRewardPointsText.setEnabled(isEnabled);
        }

        public void setModel(Reward model) {
            this.mModel = model;
            mView.setOnClickListener(listenerView);

            if (model.getAspectRatio() != null) {
                // Skipped when no aspect ratio is set, so the wrapper keeps whatever size it had,
                // possibly from the previous reward bound to this recycled row.
                setLayoutParams(mTopWrapper, mModel.getAspectRatio());
            }

            if (mModel.getImageUrl() != null && !mModel.getImageUrl().isEmpty()) {
                AsyncImageLoader.getInstance(getContext()).loadTransformImage(mModel.getImageUrl(), mRewardImage, mProgressBar, null, mModel.getAspectRatio());
            }

            mRewardTitle.setText(mModel.getTitle());
            String offer;
            // Either part missing shows the raw offer value alone; otherwise both are combined
            // through the offer_template string.
            if (mModel.getOfferValue().isEmpty() || mModel.getCurrency().isEmpty()) {
                offer = mModel.getOfferValue();
            } else {
                offer = getContext().getResources().getString(R.string.offer_template, mModel.getOfferValue(), mModel.getCurrency());
            }
            mRewardPrice.setText(offer);

            String requiredPointText;
            // A cost of 0 shows the "free" text in both the points count and the discount label.
            if (model.getRequiredPoints() == 0) {
                requiredPointText = getContext().getResources().getString(R.string.free);
                mDiscountLabel.setText(getContext().getResources().getString(R.string.free));
            } else {
                requiredPointText = mModel.getRequiredPoints().toString();
                mDiscountLabel.setText(mModel.getDiscountLabel());
            }

            mRewardPointsCount.setText(requiredPointText);

            try {
                Integer totalPoints = mUser.getPoints();
                Integer rewardPoints = mModel.getRequiredPoints();

                // The points caption is hidden for free rewards, leaving only the "free" text.
                mRewardPointsText.setVisibility(rewardPoints == 0 ? View.GONE : View.VISIBLE);
                // Enabled when the user can afford the reward, e.g. 120 points against a cost of
                // 100 enables it, 80 against 100 disables it.
                if (totalPoints >= rewardPoints) {
                    setBtnEnabled(true);
                } else {
                    setBtnEnabled(false);
                }

            } catch (NumberFormatException e) {
                setBtnEnabled(false);
            }

            // INVISIBLE rather than GONE keeps the marker's space, so seen and unseen rows line
            // up.
            mSeen.setVisibility(mModel.getIsSeen() == false ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Makes the wrapper as wide as the parent's content area and scale times as tall: a 1080
         * px parent with 40 px padding on each side gives width 1000, and scale 0.5 gives height
         * 500. Before the parent is laid out its width is 0.
         */
        private void setLayoutParams(ViewGroup layout, float scale) {

            int paddings = mParent.getPaddingLeft() + mParent.getPaddingRight();

            int width = mParent.getWidth() - paddings;
            int height = (int) (width * scale);

            ViewGroup.LayoutParams params = layout.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }

            layout.setLayoutParams(params);
        }
    }
}
