/*
 * Loads the booking page of the first stored company in the inherited web view, with the web site
 * string as its title.
 */
package ch.clientcard.android.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;

import java.util.List;

public class BookingFragment extends WebViewFragment {
    @Override
    protected void update() {
        mTitleText = getString(R.string.web_site);
        // initBooking must run before loadData so that the URL is set. With no companies for the
        // current version, mUrl keeps its earlier value.
        initBooking();
        loadData();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_booking;
    }

    private void initBooking() {
        List<Company> companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class)
                .readAll(mSettings.getCurrentVersion());
        if ((companies != null) && (!companies.isEmpty())) {
            // Only the first company's booking link is used when several exist.
            mUrl = companies.get(0).getBookingLink();
        }
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (mToolbar == null) {
        }
    }
}
