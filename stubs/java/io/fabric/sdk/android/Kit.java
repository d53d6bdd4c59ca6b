/*
 * Stand-in for Fabric's Kit (io.fabric.sdk.android), only served on Fabric's own repository: the type of
 * the kits that Fabric.with starts.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
