/*
 * Lists every stored news item for a data version in a RecyclerView and reports how many are
 * unseen. mapViews creates the adapter over mNewsList. update refills that list, posts a
 * NewsCountEvent and notifies the adapter. update runs from initData, on refresh and whenever an
 * UpdateListEvent.NEWS arrives on the main thread.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.clientcard.android.R;
import ch.clientcard.android.adapter.news.NewsAdapter;
import ch.clientcard.android.adapter.news.NewsModel;
import ch.clientcard.android.base.adapter.BaseModel;
import ch.clientcard.android.base.adapter.DividerItemDecoration;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.events.NewsCountEvent;
import ch.clientcard.android.events.UpdateListEvent;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewsFragment extends BaseRNFragment {
    /**
     * Backing list handed to NewsAdapter in mapViews; update changes its contents in place and
     * never reassigns it.
     */
    private List<BaseModel> mNewsList = new ArrayList<>();
    private NewsAdapter mAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        update(mSettings.getCurrentVersion());
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if(mToolbar != null) {
        }
    }

    /**
     * Always returns true, even for an empty list. Each item gets a top divider and only the last
     * item a bottom divider: with 3 items, only index 2 has both.
     */
    private boolean update(long version) {
        List<News> list = DaoServiceFactory.getInstance().getService(NewsDBService.class).readAll(version);

        List<BaseModel> newsList = new ArrayList<>();

        int i = 0;

        for (News news: list) {
            NewsModel baseModel = new NewsModel(news);
            baseModel.setHasTopDivider(true);
            baseModel.setHasBottomDivider(i == list.size() - 1);
            newsList.add(baseModel);

            i++;
        }



        // The new items are built in a separate list first and then swapped in with clear and
        // addAll, so the list object given to the adapter stays the same before
        // notifyDataSetChanged.
        mNewsList.clear();
        mNewsList.addAll(newsList);
        updateCountNews();
        mAdapter.notifyDataSetChanged();
        setTitle(getResources().getString(R.string.news));
        return true;
    }

    /**
     * Counts the items whose isSeen flag is false and posts the total, even when it is 0: with 5
     * items of which 2 are seen, it posts 3. Entries that are not NewsModel are skipped.
     */
    private void updateCountNews() {
        int unseen = 0;

        for (BaseModel newsModel :
                mNewsList) {
            if (newsModel instanceof NewsModel) {
                unseen += ((NewsModel) newsModel).getModel().getIsSeen() ? 0 : 1;
            }

        }
        EventBus.getDefault().post(new NewsCountEvent(unseen));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void mapViews(View view) {
        RecyclerView recyclerView = (RecyclerView)  view.findViewById(R.id.listNews);
        mAdapter = new NewsAdapter(mNewsList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // mRefresh is a field of BaseRNFragment; it is bound here along with the other views.
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        recyclerView.addItemDecoration(new DividerItemDecoration(OrientationHelper.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.news_divider)));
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
        return NewsFragment.class.getName() + this.hashCode();
    }

    public static String getGlobalTag() {
        return NewsFragment.class.getName();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateListEvent updateListEvent) {
        if(UpdateListEvent.NEWS.equals(updateListEvent)){
            refresh(mSettings.getCurrentVersion());
        }
    }
}
