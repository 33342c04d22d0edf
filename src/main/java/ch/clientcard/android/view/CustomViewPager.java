/*
 * Subclasses ViewPager without adding behaviour; its one constructor, the inflation constructor,
 * passes both arguments up.
 */
package ch.clientcard.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the image galleries.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
