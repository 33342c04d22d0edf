/*
 * Wraps a News for the list; its type is the news item layout id, which the adapter uses both as
 * view type and as the layout to inflate.
 */
package ch.clientcard.android.adapter.news;

import ch.clientcard.android.R;
import ch.clientcard.android.base.adapter.BaseDivisibleModel;
import ch.clientcard.android.dao.db.models.News;

public class NewsModel extends BaseDivisibleModel {

    private News mModel;

    public NewsModel(News model) {
        mModel = model;
    }

    public News getModel() {
        return mModel;
    }

    @Override
    public int getType() {
        return R.layout.item_news;
    }
}
