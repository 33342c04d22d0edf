/*
 * Keeps per-row top and bottom divider flags, which the divider decorations read from the holder
 * rather than from the model.
 */
package ch.clientcard.android.base.adapter;

import android.view.View;

public abstract class BaseDivisibleHolder<T extends BaseDivisibleModel> extends BaseHolder<T>{

    protected boolean hasTopDivider = false;
    protected boolean hasBottomDivider = false;

    public BaseDivisibleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setModel(T t, int position) {
        setHasBottomDivider(t.hasBottomDivider());
        setHasTopDivider(t.hasTopDivider());
    }

    public boolean hasTopDivider() {
        return hasTopDivider;
    }

    public boolean hasBottomDivider() {
        return hasBottomDivider;
    }

    public void setHasTopDivider(boolean hasTopDivider) {
        this.hasTopDivider = hasTopDivider;
    }

    public void setHasBottomDivider(boolean hasBottomDivider) {
        this.hasBottomDivider = hasBottomDivider;
    }
}
