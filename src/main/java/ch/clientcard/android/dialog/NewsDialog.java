/*
 * Shows a news push message. initDialog refreshes the Settings singleton and builds the layout,
 * then reads the news id and the LangData payload from the arguments. It shows the title, loads
 * the image asynchronously with a progress bar, and renders the HTML text with clickable links. OK
 * returns to the main fragment, looks the news up by id in the database and opens it in
 * MainActivity; cancel dismisses.
 */
package ch.clientcard.android.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.gcm.model.LangData;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.Settings;

public class NewsDialog  extends NRDialog {

    /**
     * The news id from the arguments, used only at click time for the database lookup.
     */
    private String mID;

    private TextView mNewsTitle;
    private ImageView mNewsImage;
    private TextView mNewsShortDescription;
    private ProgressBar mProgressBar;

    @Override
    protected void initDialog() {
        // Re-fetches the Settings singleton and initialises it with the activity.
        mSettings = Settings.getInstance();
        mSettings.init(getActivity());
        mapView();
        Bundle bundle = getArguments();
        // Runs after mapView because it writes into the views that mapView looked up.
        initView(bundle);
        positionScreen = 1;
    }

    @Override
    protected void mapView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_news, null);
        mDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        mDialog.getWindow().setContentView(view);
        mDialog.setCanceledOnTouchOutside(true);

        mNewsTitle = (TextView)view.findViewById(R.id.newsTitle);
        mNewsImage = (ImageView)view.findViewById(R.id.newsImage);
        mProgressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        mNewsShortDescription = (TextView)view.findViewById(R.id.newsShortDescription);
        mCloseBtn = view.findViewById(R.id.cancel);
        mConfirmBtn = view.findViewById(R.id.ok);

        initSizeDialog();
    }

    /**
     * Left empty because initDialog calls the Bundle overload instead.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void processClick() {
        ((BaseActivity)getActivity()).doneFragment(MainFragment.getGlobalTag());

        // The lookup happens after returning to the main fragment, so if no news matches mID, the
        // dialog stays open over it.
        NewsDBService newsDBService = DaoServiceFactory.getInstance().getService(NewsDBService.class);
        News news = newsDBService.findNewsByID(mID);
        if (news != null) {
            ((MainActivity) getActivity()).openNews(news);
            dismiss();
        }
    }

    protected void initView(Bundle bundle){
        mID = bundle.getString(Constants.ID_TAG);
        LangData data = (LangData) bundle.getSerializable(Constants.PUSH_PAYLOAD_TAG);

        // Without a payload the dialog dismisses itself, and the buttons are never wired.
        if(data == null){
            dismiss();
        } else {
            mNewsTitle.setText(data.getTitle());
            AsyncImageLoader.getInstance(getActivity()).loadTransformImage(data.getImageUrl(), mNewsImage, mProgressBar, null, null);
            setTextViewHTML(mNewsShortDescription, data.getText());
            // Listeners are wired only after the content is filled.
            initListener();
        }
    }

    protected void setTextViewHTML(TextView text, String html) {
        // Strips every CR and LF before parsing; for example, "a\nb" becomes "ab".
        html = html.replaceAll("(\r\n|\r|\n|\n\r)", "");
        CharSequence sequence = Html.fromHtml(html);
        text.setText(sequence);
        // LinkMovementMethod makes links in the parsed HTML respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
