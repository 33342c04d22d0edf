/*
 * Names the two kinds of push, news and reward.
 */
package ch.clientcard.android.service.gcm.model;

public enum PushType {
    NEWS,
    REWARD
}
