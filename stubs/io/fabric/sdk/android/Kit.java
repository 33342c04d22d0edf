package io.fabric.sdk.android;

/**
 * Stand-in for Fabric's Kit (crash reporting service, not served by a registry): the base type
 * that Fabric.with takes.
 */
public abstract class Kit {
}
