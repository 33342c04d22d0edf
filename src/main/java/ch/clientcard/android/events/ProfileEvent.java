/*
 * Single-constant enum whose UPDATE value is a signal with no data.
 */
package ch.clientcard.android.events;

public enum ProfileEvent {
    UPDATE;
}
