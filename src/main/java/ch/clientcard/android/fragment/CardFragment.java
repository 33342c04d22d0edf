/*
 * Shows the card screen for one data version: the company logo and name, the user's points, and a
 * QR code encoding the user's MId. update reads the first company and the first user for that
 * version and fills the views. refresh passes update's true or false result back to its caller. A
 * swipe on the refresh layout calls MainActivity.startUpdate(false) to fetch new data.
 */
package ch.clientcard.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.QRCodeEncoder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import java.util.List;

public class CardFragment extends BaseFragment {
    private ImageView mLogo;
    private TextView mPointsCount;
    private TextView mCompanyName;
    private ImageView mQRCode;
    /**
     * Kept as a field because the logo Runnable reads it after update has set it.
     */
    private Company mCompany;

    @Override
    protected void initData(Bundle savedInstanceState) {
        update(mSettings.getCurrentVersion());
        setTitle(getResources().getString(R.string.my_card));
    }

    /**
     * Returns true only when both a company and a user exist for the version. For example, a
     * company with no users returns false and leaves the name, points and QR views untouched,
     * though mCompany has already been replaced.
     */
    private boolean update(long version) {
        List<Company> companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(version);
        if ((companies != null) && (!companies.isEmpty())) {
            mCompany = companies.get(0);
            List<User> users = DaoServiceFactory.getInstance().getService(UserDBService.class).readAll(version);
            if ((users != null) && (!users.isEmpty())) {
                User user = users.get(0);
                // Logo loading is posted to the UI thread, so the host activity must be attached
                // when update runs.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCompany.getLogo() != null && !mCompany.getLogo().isEmpty()) {
                            AsyncImageLoader.getInstance(getActivity()).loadImage(mCompany.getLogo(),
                                    mLogo, null);
                        } else {
                            // An absent or empty logo string clears the image, so a logo from an
                            // earlier version does not remain.
                            mLogo.setImageResource(0);
                        }
                    }
                });
                mCompanyName.setText(mCompany.getName());
                mPointsCount.setText(user.getPoints().toString());

                // The QR bitmap size in pixels comes from the qr_code_size dimension, scaled for
                // screen density.
                int qrCodeDimension = getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(user.getMId().toString(),
                        null,
                        "TEXT_TYPE",
                        BarcodeFormat.QR_CODE.toString(),
                        qrCodeDimension);
                try {
                    // Passes the silver color value to the encoder. If encoding throws
                    // WriterException, it is logged, the previous QR image stays, and update still
                    // returns true.
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap(getResources().getColor(R.color.silver));
                    mQRCode.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    Log.e(CardFragment.class.getSimpleName(), e.getMessage(), e);
                }

                return true;
            }
        }

        return false;
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_card;
    }

    @Override
    protected void mapViews(View view) {
        mLogo = (ImageView) view.findViewById(R.id.logo);
        mCompanyName = (TextView) view.findViewById(R.id.companyName);
        mPointsCount = (TextView) view.findViewById(R.id.pointsCount);
        mQRCode = (ImageView) view.findViewById(R.id.qrCode);
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (mToolbar == null) {
        }
    }

    @Override
    public String getPopBakStackTag() {
        return CardFragment.class.getName();
    }

    /**
     * The back-stack tag is the bare class name, while this name adds hashCode for each instance.
     */
    @Override
    public String getFragmentName() {
        return CardFragment.class.getName() + hashCode();
    }

    @Override
    public boolean refresh(long version) {
        // The caller learns from the result whether a company and a user were found for the
        // version.
        return update(version);
    }

    @Override
    protected void initActions() {
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).startUpdate(false);
            }
        });
    }
}
