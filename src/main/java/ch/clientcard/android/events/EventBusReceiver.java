/*
 * Marker annotation with no elements, used only to tag declarations.
 */
package ch.clientcard.android.events;

public @interface EventBusReceiver {
}
