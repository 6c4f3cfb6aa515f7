package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Dynamic Links: the link is the one the launch intent carries. A long
 * dynamic link names its deep link in the "link" parameter; any other link is the deep link
 * itself. No link gives a null result, as with an app opened without one.
 */
public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks instance = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return instance;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null) {
            return new Task<>(null, null);
        }
        String deepLink = data.isHierarchical() ? data.getQueryParameter("link") : null;
        return new Task<>(new PendingDynamicLinkData(deepLink != null ? Uri.parse(deepLink) : data), null);
    }
}
