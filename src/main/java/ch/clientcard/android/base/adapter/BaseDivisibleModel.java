/*
 * Per-item divider flags, false unless set; BaseDivisibleHolder copies them on each bind, and the
 * decorations then add space and bars above or below that row.
 */
package ch.clientcard.android.base.adapter;

public abstract class BaseDivisibleModel extends BaseModel {

    protected boolean hasTopDivider = false;
    protected boolean hasBottomDivider = false;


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
