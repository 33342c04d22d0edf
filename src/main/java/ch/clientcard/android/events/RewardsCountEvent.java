/*
 * Immutable event carrying a rewards count that is fixed at construction.
 */
package ch.clientcard.android.events;

public class RewardsCountEvent {
    private int count;

    public RewardsCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
