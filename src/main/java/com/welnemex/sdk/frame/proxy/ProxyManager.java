package com.welnemex.sdk.frame.proxy;

import android.app.Activity;

import com.welnemex.sdk.frame.proxy.internal.BIntent;

/**
 * Starts the SDK's own activities from another activity.
 */
public class ProxyManager {
    private static final ProxyManager instance = new ProxyManager();

    public static ProxyManager getInstance() {
        return instance;
    }

    /**
     * Started from the caller's own context, so the new activity joins the caller's task.
     */
    public void startPluginActivity(Activity caller, BIntent intent) {
        caller.startActivity(intent);
    }
}
