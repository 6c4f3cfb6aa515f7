package com.welnemex.sdk.frame.proxy.internal;

import android.content.Context;
import android.content.Intent;

/**
 * An intent for one of the SDK's own activities.
 */
public class BIntent extends Intent {
    /**
     * An explicit intent, so cls must be declared in the manifest to start.
     */
    public BIntent(Context caller, Class<?> cls) {
        super(caller, cls);
    }
}
