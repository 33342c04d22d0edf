/*
 * Two-state outcome signal, SUCCESS or FAILURE, with no attached data.
 */
package ch.clientcard.android.events;

public enum UpdateEvent {
    SUCCESS, FAILURE;
}
