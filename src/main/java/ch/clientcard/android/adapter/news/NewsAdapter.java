/*
 * Creates holders for a news list; binding and item counts come from the base adapter, and only
 * the news item layout is paired with a holder.
 */
package ch.clientcard.android.adapter.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.clientcard.android.R;
import ch.clientcard.android.base.adapter.BaseHolder;
import ch.clientcard.android.base.adapter.BaseModel;
import ch.clientcard.android.base.adapter.BaseRecyclerAdapter;

import java.util.List;

public class NewsAdapter extends BaseRecyclerAdapter {

    public NewsAdapter(List<BaseModel> models) {
        super(models);
    }

    @Override
    public BaseHolder<NewsModel> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder holder = null;
        // The view type doubles as the layout to inflate; attachToRoot is false because
        // RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        switch (viewType) {

            case R.layout.item_news:
                holder = new NewsHolder(view);
                break;
        }

        return holder;
    }
}
