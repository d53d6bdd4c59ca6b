/*
 * Stand-in for Fabric (io.fabric.sdk.android), only served on Fabric's own repository. A plain stand-in
 * of the crash-reporting service: there is nothing to start, the kits keep what they are given.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
