/*
 * Two constants, REWARDS and NEWS, that let a receiver tell list kinds apart.
 */
package ch.clientcard.android.events;

public enum UpdateListEvent {
    REWARDS, NEWS;
}
