package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which no registry serves. with() starts no kit and does nothing.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
