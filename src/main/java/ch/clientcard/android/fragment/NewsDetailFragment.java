/*
 * Shows one news item, looked up by the server id passed in the fragment arguments: title,
 * optional image sized by its aspect ratio, creation time and an HTML body. update reads the item
 * for a data version and fills the views; it runs from initData and on every refresh.
 * setTextViewHTML and makeLinkClickable rewrite the body's links so that a tap opens a
 * BrowsersFragment with the link's URL instead of the default link handling.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class NewsDetailFragment extends BaseFragment implements View.OnClickListener{

    private RelativeLayout mTopWrapper;
    private ImageView mNewsImage;
    private TextView mNewsTime;
    private TextView mNewsShortDescription;
    private ProgressBar mProgressBar;
    private TextView newsTitle;
    private long mLastClickTime = 0;


    @Override
    protected void initData(Bundle savedInstanceState) {
        update(mSettings.getCurrentVersion());

    }

    /**
     * Returns false and leaves every view unchanged, the title included, when no item has that id;
     * a missing ID_TAG argument becomes -1 and is looked up like any other id.
     */
    private boolean update( long version) {
        boolean result;

        Integer id = getArguments().getInt(Constants.ID_TAG, -1);
        List<News> list = DaoServiceFactory.getInstance().getService(NewsDBService.class).readByServerId(version, id);
        if (list.isEmpty()) {
            result = false;
        }
        else {
            News news = list.get(0);
            setTitle(getResources().getString(R.string.news));

            // The wrapper is resized only when a ratio is given; the same ratio, possibly null, is
            // still passed on to the image loader.
            if (news.getAspectRatio() != null) {
                setLayoutParams(mTopWrapper, news.getAspectRatio());
            }
            // Without an image URL nothing is loaded, and the image view keeps whatever it showed
            // before.
            if (news.getImageUrl() != null && !news.getImageUrl().isEmpty()) {
                AsyncImageLoader.getInstance(getContext()).loadImage(news.getImageUrl(), mNewsImage, mProgressBar, news.getAspectRatio());
            }

            newsTitle.setText(news.getTitle() == null ? "" : news.getTitle());
            setTextViewHTML(mNewsShortDescription, news.getText());
            Date date = null;

            try {
                // The stored creation string is parsed with FORMAT_DATA_TEMPLATE and reformatted
                // with FORMAT_DATA_OTHER_TEMPLATE, both in the device's default locale; if parsing
                // fails, the time view turns INVISIBLE, which keeps its space in the layout.
                date = new SimpleDateFormat(Constants.FORMAT_DATA_TEMPLATE).parse(news.getDateCreated());
                mNewsTime.setText(new SimpleDateFormat(Constants.FORMAT_DATA_OTHER_TEMPLATE).format(date));
                mNewsTime.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                Log.e(NewsDetailFragment.class.getSimpleName(),e.getMessage(), e);
                mNewsTime.setVisibility(View.INVISIBLE);
            }
            result = true;
        }
        return result;
    }

    private void openUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(BrowsersFragment.TAG_URL, url);
        ((BaseActivity)getActivity()).openFragment(BrowsersFragment.class, true, bundle);
    }

    /**
     * A null body clears the view; otherwise the HTML is parsed, each URLSpan is swapped for a
     * ClickableSpan that opens the link in the app, and the result is shown.
     */
    protected  void setTextViewHTML(final TextView text, String html)
    {
        if (html == null) {
            text.setText("");
            return;
        }

        // Line breaks are deleted rather than turned into spaces, so "a\nb" in the source reads
        // "ab"; a CRLF pair is removed as a single match.
        Spanned sequence = Html.fromHtml(html.replaceAll("(\r\n|\r|\n|\n\r)",""));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for(final URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        text.setText(strBuilder);
        // Without LinkMovementMethod the view would not pass taps on to the ClickableSpans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
    {
        // Start, end and flags are read before the URLSpan is removed, because a removed span no
        // longer has a position; the ClickableSpan then takes the same range and flags, so it
        // covers exactly the same text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Do something with span.getURL() to handle the link click...
                openUrl(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_news_detail;
    }

    @Override
    protected void mapViews(View view) {
        newsTitle = (TextView) view.findViewById(R.id.newsTitle);
        mTopWrapper = (RelativeLayout) view.findViewById(R.id.topWrapper);
        mNewsImage = (ImageView) view.findViewById(R.id.newsImage);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mNewsShortDescription = (TextView) view.findViewById(R.id.newsShortDescription);
        mNewsTime = (TextView) view.findViewById(R.id.newsTime);

    }


    @Override
    public boolean refresh(long version) {
        return update(version);
    }

    @Override
    public String getPopBakStackTag() {
        // Returns the class name, which every instance shares, while getFragmentName adds the hash
        // code to tell instances apart.
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return NewsDetailFragment.class.getName() + this.hashCode();
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onClick(View v) {
        // Only advances the debounce stamp once the window has passed; the click itself triggers
        // no action.
        if (SystemClock.elapsedRealtime() - mLastClickTime >= getContext().getResources().getInteger(R.integer.double_click_prevent_duration)){
            mLastClickTime = SystemClock.elapsedRealtime();
        }
    }

    public static String getGlobalTag() {
        return NewsDetailFragment.class.getName();
    }
}
