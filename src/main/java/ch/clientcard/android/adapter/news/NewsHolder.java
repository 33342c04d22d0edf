/*
 * Binds one news entry to a list row. mapView, run by the base holder constructor, looks up the
 * widgets once. Each setModel then copies the divider flags and rebinds the click handler, image
 * box size, image, texts, date and unread marker from the wrapped News, so a recycled row drops
 * most of its earlier content.
 */
package ch.clientcard.android.adapter.news;

import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.adapter.BaseDivisibleHolder;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsHolder extends BaseDivisibleHolder<NewsModel> {
    private RelativeLayout mTopWrapper;
    private ImageView mNewsImage;
    private ProgressBar mProgressBar;
    private TextView newsTitle;
    private TextView mNewsShortDescription;
    private TextView mNewsTime;
    private View mSeen;
    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime; starting at 0 lets the
     * first click pass.
     */
    private long mLastClickTime;

    public NewsHolder(View convertView) {
        super(convertView);
    }

    /**
     * Called from the BaseHolder constructor before this class's field initializers run, so these
     * fields must stay without initializers or they would be overwritten.
     */
    @Override
    protected void mapView(View convertView) {
        newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
        mTopWrapper = (RelativeLayout) convertView.findViewById(R.id.topWrapper);
        mNewsImage = (ImageView) convertView.findViewById(R.id.newsImage);
        mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
        mNewsShortDescription = (TextView) convertView.findViewById(R.id.newsShortDescription);
        mNewsTime = (TextView) convertView.findViewById(R.id.newsTime);
        mSeen = convertView.findViewById(R.id.seen);
    }

    @Override
    public void setModel(final NewsModel model, int position) {
        super.setModel(model, position);
        // A new listener on each bind captures the current model, so a recycled row opens its own
        // news.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a duration of 500, a click at 10300 after one accepted at 10000 is ignored,
                // while one at 10600 opens the news.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= itemView.getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
                    mLastClickTime = SystemClock.elapsedRealtime();
                    ((MainActivity)itemView.getContext()).openNews(model.getModel());
                }
            }
        });
        // When null, the box keeps whatever height the row last had.
        if(model.getModel().getAspectRatio()!=null) {
            setLayoutParams(mTopWrapper, model.getModel().getAspectRatio());
        }
        // Null and empty URLs load nothing; the loader is still given the view (with no path), so
        // that it cancels a load under way and clears the image a recycled row may still show.
        if (model.getModel().getImageUrl() != null && !model.getModel().getImageUrl().isEmpty()) {
            AsyncImageLoader.getInstance(itemView.getContext()).loadImage(model.getModel().getImageUrl(),
                    mNewsImage,mProgressBar,  model.getModel().getAspectRatio());
        } else {
            AsyncImageLoader.getInstance(itemView.getContext()).loadImage(null, mNewsImage, mProgressBar);
        }

        newsTitle.setText(model.getModel().getTitle() == null ? "" : model.getModel().getTitle());
        // Line breaks are removed before HTML parsing, so text split over two lines is joined with
        // no space.
        mNewsShortDescription.setText(model.getModel().getText() == null ? "" : Html.fromHtml(model.getModel().getText().replaceAll("(\r\n|\r|\n|\n\r)", "")));
        try {
            // The date is parsed with one pattern and shown with another; on a parse failure the
            // time is hidden but keeps its space.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Constants.FORMAT_DATA_TEMPLATE);
            Date date = simpleDateFormat.parse(model.getModel().getDateCreated());
            mNewsTime.setText(new SimpleDateFormat(Constants.FORMAT_DATA_OTHER_TEMPLATE).format(date));
            mNewsTime.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            Log.e(NewsAdapter.class.getSimpleName(), e.getMessage());
            mNewsTime.setVisibility(View.INVISIBLE);
        }

        mSeen.setVisibility(!model.getModel().getIsSeen() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Height is a scale of the padded screen width: 1080 px with 32 px padding leaves 1016, and
     * scale 0.5 gives 508 px, with any fraction truncated. The context must be a BaseActivity.
     */
    public void setLayoutParams(ViewGroup layout, float scale) {
        int padding = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.passport_text_margin_out);
        int screenWidth = ((BaseActivity) itemView.getContext()).getScreenWidth() - (padding * 2);
        int height = (int) (screenWidth * scale);

        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // Params are created if the view has none, else changed in place; setLayoutParams is still
        // needed so the view lays out again.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
        }

        layout.setLayoutParams(params);
    }
}
