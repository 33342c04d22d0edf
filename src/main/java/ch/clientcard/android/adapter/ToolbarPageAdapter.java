/*
 * Supplies the fragments for a five-page toolbar pager, creating a new fragment whenever the pager
 * asks for a position. Page 3 is either a booking page or a company page, chosen by a flag given
 * to the constructor or changed later through setBooking.
 */
package ch.clientcard.android.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.fragment.BookingFragment;
import ch.clientcard.android.fragment.CardFragment;
import ch.clientcard.android.fragment.CompanyFragment;
import ch.clientcard.android.fragment.MoreFragment;
import ch.clientcard.android.fragment.NewsFragment;
import ch.clientcard.android.fragment.RewardsFragment;

public class ToolbarPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Read only when getItem creates page 3, so a change here applies only when the pager next
     * asks for that page.
     */
    private boolean booking = false;
    /**
     * Must match the number of cases in getItem; any other position gets null.
     */
    public final static int PAGE_COUNT = 5;

    public ToolbarPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public ToolbarPageAdapter(FragmentManager fm, boolean isBooking) {
        super(fm);
        booking = isBooking;
    }

    public void setBooking(boolean isBooking) {
        booking = isBooking;
    }

    public boolean isBooking() {
        return booking;
    }

    @Override
    public BaseFragment getItem(int position) {
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new CardFragment();
                break;
            case 1:
                fragment = new NewsFragment();
                break;
            case 2:
                fragment = new RewardsFragment();
                break;
            case 3:
                // The flag is read now, so an already created page 3 stays whichever fragment it
                // was built as.
                fragment = booking ? new BookingFragment() : new CompanyFragment();
                break;
            case 4:
                fragment = new MoreFragment();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
