/*
 * Shows one location's opening hours as seven day rows, Monday to Sunday, with today's row marked
 * as selected. update picks the location id and reads the first matching location for the data
 * version. If one exists, it fills every row through fillDays and fillDay; update runs only from
 * initData. Each row view holds a dayName and a dayWorktime text child.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.utils.Constants;

import java.util.Calendar;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 */
public class OpeningHoursFragment extends BaseFragment {

    /**
     * Server id of the location; it stays empty until update reads it.
     */
    private String mId = "";
    private View mMonday;
    private View mTuesday;
    private View mWednesday;
    private View mThursday;
    private View mFriday;
    private View mSaturday;
    private View mSunday;
    private Location mLocation;

    @Override
    protected void initData(Bundle savedInstanceState) {
        update(mSettings.getCurrentVersion(),savedInstanceState);
    }

    /**
     * The id saved in the state bundle is only a fallback: an ID_TAG argument, when present,
     * replaces it. getArguments must be non-null here.
     */
    private boolean update( long version, Bundle savedInstanceState) {
        if(savedInstanceState != null){
            mId = savedInstanceState.getString(Constants.ID_TAG, "");
        }
        mId = getArguments().getString(Constants.ID_TAG, mId);
        List<Location> locations = DaoServiceFactory.getInstance().getService(LocationDBService.class).readByServerId(mId,version);
        // The location may be gone from the data of this version; the days then stay empty.
        if (locations.isEmpty()) {
            return false;
        }
        // Only the first match is shown; mLocation keeps it for fillDays.
        mLocation = locations.get(0);
        fillDays();
        setTitle(getResources().getString(R.string.opening_hours));
        return true;
    }

    private void fillDays() {
        // All seven rows are cleared first, so exactly one row, today's, ends up selected.
        mMonday.setSelected(false);
        mTuesday.setSelected(false);
        mWednesday.setSelected(false);
        mThursday.setSelected(false);
        mFriday.setSelected(false);
        mSaturday.setSelected(false);
        mSunday.setSelected(false);

        // Today comes from the device's default calendar, so it follows the device's time zone and
        // clock.
        switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                mSunday.setSelected(true);
                break;
            case Calendar.MONDAY:
                mMonday.setSelected(true);
                break;
            case Calendar.TUESDAY:
                mTuesday.setSelected(true);
                break;
            case Calendar.WEDNESDAY:
                mWednesday.setSelected(true);
                break;
            case Calendar.THURSDAY:
                mThursday.setSelected(true);
                break;
            case Calendar.FRIDAY:
                mFriday.setSelected(true);
                break;
            case Calendar.SATURDAY:
                mSaturday.setSelected(true);
                break;
        }

        // The location's Day1 to Day7 values map to Monday through Sunday, in that order.
        fillDay(mMonday, R.string.monday, mLocation.getDay1start(), mLocation.getDay1end());
        fillDay(mTuesday, R.string.tuesday, mLocation.getDay2start(), mLocation.getDay2end());
        fillDay(mWednesday, R.string.wednesday, mLocation.getDay3start(), mLocation.getDay3end());
        fillDay(mThursday, R.string.thursday, mLocation.getDay4start(), mLocation.getDay4end());
        fillDay(mFriday, R.string.friday, mLocation.getDay5start(), mLocation.getDay5end());
        fillDay(mSaturday, R.string.saturday, mLocation.getDay6start(), mLocation.getDay6end());
        fillDay(mSunday, R.string.sunday, mLocation.getDay7start(), mLocation.getDay7end());
    }

    /**
     * Fills one row with the day name and with start and end on two lines. The time is visible
     * only when start is non-empty; an end value alone never shows it. Example: "08:00" and
     * "18:00" show "08:00" above "18:00", while "08:00" and null show just "08:00".
     */
    private void fillDay(View view, int dayName, String start, String end) {
        TextView day = (TextView) view.findViewById(R.id.dayName);
        TextView time = (TextView) view.findViewById(R.id.dayWorktime);
        day.setText(getResources().getString(dayName));

        if (start != null && !start.isEmpty())  {
            time.setVisibility(View.VISIBLE);
            time.setText(start);
        } else {
            time.setVisibility(View.INVISIBLE);
        }
        // A non-null end replaces the start-only text even when end is empty, giving start
        // followed by a newline and end.
        if (end != null) {
            time.setText(start + "\n" + end);
        }
        if ((start == null || start.isEmpty()) && (end == null || end.isEmpty())) {
            time.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_opening_hours;
    }

    @Override
    protected void mapViews(View view) {

         mMonday = view.findViewById(R.id.Monday);
         mTuesday = view.findViewById(R.id.Tuesday);
         mWednesday = view.findViewById(R.id.Wednesday);
         mThursday = view.findViewById(R.id.Thursday);
         mFriday = view.findViewById(R.id.Friday);
         mSaturday = view.findViewById(R.id.Saturday);
         mSunday = view.findViewById(R.id.Sunday);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return OpeningHoursFragment.class.getName() + this.hashCode();
    }

    public static String getGlobalTag() {
        return OpeningHoursFragment.class.getName();
    }

    @Override
    protected void initActions() {

    }
}
