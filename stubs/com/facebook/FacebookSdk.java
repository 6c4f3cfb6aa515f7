/*
 * Stand-in for com.facebook.FacebookSdk (Facebook Android SDK, facebook-core): keeps the app id
 * the app configures; the sign-in and share stand-ins beside it make their tokens and post ids
 * from it.
 */
package com.facebook;

public final class FacebookSdk {
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }
}
