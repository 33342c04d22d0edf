/*
 * Binds one Location to a list row that shows either the main content (rlMain) or an alternate top
 * layout (rlTop). onUpdate selects the main layout, loads image1 into imgPlace behind a progress
 * bar, and sets the name and address. hideHolder swaps back to the other layout. Because holders
 * are reused, each call sets the visibility of both layouts.
 */
package ch.clientcard.android.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.utils.AsyncImageLoader;

public class PlaceHolder extends RecyclerView.ViewHolder {

    private Context mContext;

    private ImageView imgPlace;
    private TextView txtName;
    private TextView txtAddress;
    private ProgressBar mProgressBar;
    private ViewGroup mTopWrapper;
    private RelativeLayout rlMain;
    private RelativeLayout rlTop;

    public PlaceHolder(View view) {
        super(view);

        mContext = view.getContext();

        mTopWrapper = (ViewGroup) view.findViewById(R.id.topWrapper);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        imgPlace = (ImageView) view.findViewById(R.id.imgPlace);
        txtName = (TextView) view.findViewById(R.id.txtName);
        txtAddress = (TextView) view.findViewById(R.id.txtAddress);
        rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
        rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);

    }

    public void onUpdate(Location location) {

        rlMain.setVisibility(View.VISIBLE);
        rlTop.setVisibility(View.GONE);

        // The image area is shown only when image1 is non-empty; otherwise the whole wrapper is
        // hidden, spinner included.
        if (location.getImage1() != null && !location.getImage1().isEmpty()) {
            mTopWrapper.setVisibility(View.VISIBLE);

            // The progress bar is hidden on both success and failure, so a failed load leaves an
            // empty image instead of a running spinner.
            AsyncImageLoader.getInstance(mContext).loadImage(location.getImage1(), imgPlace, mProgressBar, new AsyncImageLoader.Callback() {
                @Override
                public void onSuccess() {
                    mProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure() {
                    mProgressBar.setVisibility(View.GONE);
                }
            }, null);
        } else {
            mTopWrapper.setVisibility(View.GONE);
        }

        txtName.setText(location.getName());
        txtAddress.setText(location.getAddress());
    }

    /**
     * Reverses the visibility choice made in onUpdate; a later onUpdate restores the main layout.
     */
    public void hideHolder() {
        rlMain.setVisibility(View.GONE);
        rlTop.setVisibility(View.VISIBLE);
    }

}
