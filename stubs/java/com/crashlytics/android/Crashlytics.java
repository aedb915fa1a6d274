package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit, which no registry serves. The app only hands an instance to
 * Fabric.with; crash reporting is not rebuilt.
 */
public class Crashlytics {
}
