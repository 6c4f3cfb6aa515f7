package com.welnemex.sdk.core.dialog;

import com.ixbevia.tools.log.BlackLog;

/**
 * Base of the wrappers around outside SDKs. A wrapper names the SDK classes it needs in
 * isClassRun; loading those class literals is what proves the library is there, so a missing
 * library shows up as a NoClassDefFoundError that the subclasses catch.
 */
public class BaseSdkApi {

    /**
     * Failures are logged until init(false) turns it off.
     */
    private boolean showLog = true;

    public BaseSdkApi() {
    }

    public void init() {
        init(true);
    }

    /**
     * @param showLog whether isClassRun logs the caller when a class is missing
     */
    public void init(boolean showLog) {
        this.showLog = showLog;
        // Logged whatever showLog is.
        BlackLog.showLogD(getClass().getSimpleName() + " init()");
    }

    public boolean isClassRun(StackTraceElement caller, Class... classes) {
        // A null array or an empty list counts as all present.
        if (classes != null) {
            for (Class clazz : classes) {
                // A null entry counts as a missing class; the first one ends the check.
                if (clazz == null) {
                    if (showLog && caller != null) {
                        BlackLog.showLogE(getClass().getSimpleName() + " isClassRun -> false, caller "
                                + caller.getClassName() + "." + caller.getMethodName() + "()");
                    }
                    return false;
                }
            }
        }
        return true;
    }
}
