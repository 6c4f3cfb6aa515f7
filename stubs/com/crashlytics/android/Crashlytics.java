/*
 * Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics, whose repository is gone):
 * keeps the user identifier it is given, so that a test can read it.
 */
package com.crashlytics.android;

public final class Crashlytics {
    private static volatile String userIdentifier;

    private Crashlytics() {
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public static String getUserIdentifier() {
        return userIdentifier;
    }
}
