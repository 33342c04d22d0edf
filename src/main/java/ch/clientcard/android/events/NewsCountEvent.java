/*
 * Immutable event carrying a news count that is fixed at construction.
 */
package ch.clientcard.android.events;

public class NewsCountEvent {
    private int count;

    public NewsCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
