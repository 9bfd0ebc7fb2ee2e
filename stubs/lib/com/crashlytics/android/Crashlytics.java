// Stand-in for the Crashlytics crash-report kit: a crash-report service that can't be had here.
// It reports nothing.
package com.crashlytics.android;

/**
 * Empty, unlike the real class with its static logging methods.
 */
public class Crashlytics {
}
