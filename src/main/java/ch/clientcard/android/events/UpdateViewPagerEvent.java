/*
 * Carries a page number set at construction and replaceable through its setter.
 */
package ch.clientcard.android.events;

public class UpdateViewPagerEvent {
    private int mPage;

    public UpdateViewPagerEvent(int page) {
        mPage = page;
    }

    public int getPage() {
        return mPage;
    }

    public void setPage(int page) {
        mPage = page;
    }
}
