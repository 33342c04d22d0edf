package ch.clientcard.android.base.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Reserves space above and below items whose holder asks for dividers, without drawing anything.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private int mDividerHeight;

    /**
     * Initializes a new instance of the <see cref="DividerItemDecoration"/> class.
     *
     * @param orientation can be one of {@see #HORIZONTAL_LIST} or {@see #VERTICAL_LIST}
     * @param dividerHeight height of the divider.
     */
    public DividerItemDecoration(int orientation, int dividerHeight) {
        // Only validates the value; the orientation is not stored and does not change the layout.
        setOrientation(orientation);
        mDividerHeight = dividerHeight;
    }

    /**
     * Validates the orientation for this divider.
     *
     * @param orientation one of {@see #HORIZONTAL_LIST}, {@see #VERTICAL_LIST}
     *
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST)
            throw new IllegalArgumentException("invalid orientation");
    }


    public boolean hasTopDivider(View child, RecyclerView parent){
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        // Holders that are not BaseDivisibleHolder never get a divider.
        return holder instanceof BaseDivisibleHolder && ((BaseDivisibleHolder) holder).hasTopDivider();
    }

    public boolean hasBottomDivider(View child, RecyclerView parent){
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
        return holder instanceof BaseDivisibleHolder && ((BaseDivisibleHolder) holder).hasBottomDivider();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int top = 0;
        int bottom = 0;
        if(hasTopDivider(view, parent)){
            top = mDividerHeight;
        }

        if(hasBottomDivider(view, parent)){
            bottom = mDividerHeight;
        }

        // With a height of zero, the default offsets are used even when dividers were requested.
        if (top !=0 || bottom !=0) {
            outRect.set(0, top, 0, bottom);
        } else{
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

}
