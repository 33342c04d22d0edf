package ch.clientcard.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the company and location screens.
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * There is only the XML constructor, so this layout can only be built from layout files.
     */
    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
