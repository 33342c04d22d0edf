/*
 * Draws divider bars in the gaps around rows whose holder is a BaseDivisibleHolder with a top or
 * bottom flag set. getItemOffsets reserves mDividerHeight above or below such a row, and onDraw
 * fills that same strip with the paint colour, beneath the rows.
 */
package ch.clientcard.android.base.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDrawableDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private int mDividerHeight;
    private Paint mPaint;

    /**
     * Initializes a new instance of the <see cref="DividerItemDrawableDecoration"/> class.
     *
     * @param dividerHeight height of the divider.
     * @param color color the divider is drawn with.
     */
    public DividerItemDrawableDecoration(int dividerHeight, int color) {
        mDividerHeight = dividerHeight;
        // One Paint, made here, serves every draw.
        mPaint = new Paint();
        mPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        // Bars span the list width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            if(hasTopDivider(view, parent)){
                // The top bar fills the reserved strip just above the row: top 200 and height 4
                // give 196 to 200.
                int top = view.getTop() - mDividerHeight;
                int bottom = view.getTop();
                c.drawRect(new RectF(left, top,right, bottom), mPaint );

            }

            if(hasBottomDivider(view, parent)){
                // The bottom bar lies just under the row: bottom 500 gives 500 to 504. Two flagged
                // neighbours thus get a gap of twice the height.
                int top = view.getBottom();
                int bottom = view.getBottom() + mDividerHeight;
                c.drawRect(new RectF(left, top,right, bottom), mPaint );
            }
        }
    }

    public boolean hasTopDivider(View child, RecyclerView parent){
        // Holders of other types never get a divider.
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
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

        // With no flag set, the base decoration's offsets are used.
        if (top !=0 || bottom !=0) {
            outRect.set(0, top, 0, bottom);
        } else{
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

}
