/*
 * Lists the rewards for the current data version next to the user's point total, and posts how
 * many of them are unseen. mapViews creates the adapter over the shared mRewardList and finds the
 * points view, so it must run before update. update reads the first user, hands it to the adapter,
 * refills mRewardList, sets the points text, posts a RewardsCountEvent and notifies the adapter.
 * refresh, and any UpdateListEvent equal to REWARDS, rerun update with a version.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.adapter.RewardsAdapter;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.RewardsCountEvent;
import ch.clientcard.android.events.UpdateListEvent;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RewardsFragment extends BaseRNFragment {

	private RewardsAdapter mAdapter;
	/**
	 * The adapter holds this same list instance, so update clears and refills it rather than
	 * replacing it, and notifyDataSetChanged then shows the new rows.
	 */
	private List<Reward> mRewardList = new ArrayList<>();
	private TextView mPointsCount;

	@Override
	protected void initData(Bundle savedInstanceState) {
		update(mSettings.getCurrentVersion());

	}

	@Override
	public void initToolbar(View rootView) {
		mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
		if (mToolbar == null) {
		}
	}

	private boolean update(long version) {
		List<User> userList = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(version);
		// With no user, it returns false before touching the list, adapter or points text.
		if (userList == null || userList.isEmpty()) {
			return false;
		}
		mAdapter.setUser(userList.get(0));
		mRewardList.clear();
		List<Reward> rewards = DaoServiceFactory.getInstance().getService(RewardDBService.class).readAll(version);

		User user = userList.get(0);

		mPointsCount.setText(String.valueOf(user.getPoints()));
		mRewardList.addAll(rewards);
		updateCountRewards();
		mAdapter.notifyDataSetChanged();
		setTitle(getResources().getString(R.string.rewards));
		return true;
	}

	// Posts the number of rewards not yet seen
	private void updateCountRewards() {
		int count = 0;
		for (Reward r : mRewardList) {
			// Each reward not yet seen adds one; e.g. rewards flagged seen, unseen, unseen give a
			// count of 2.
			count+=r.getIsSeen() ? 0 : 1;
		}
		// The count is posted on the default EventBus after every successful update, even when it
		// has not changed.
		EventBus.getDefault().post(new RewardsCountEvent(count));
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.fragment_rewards;
	}

	@Override
	protected void mapViews(View rootView) {
		ListView listView = (ListView) rootView.findViewById(R.id.listRewards);
		mAdapter = new RewardsAdapter(getActivity(), R.layout.item_reward, mRewardList, listView);
		listView.setAdapter(mAdapter);
		mRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
		mPointsCount = (TextView) rootView.findViewById(R.id.pointsCount);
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
		return RewardsFragment.class.getName() + hashCode();
	}

	public static String getGlobalTag() {
		return RewardsFragment.class.getName();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(UpdateListEvent event) {
		if (UpdateListEvent.REWARDS.equals(event)) {
			refresh(mSettings.getCurrentVersion());
		}
	}

}
