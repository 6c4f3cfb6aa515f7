// Stand-in for the Adjust attribution SDK (com.adjust.sdk:adjust-android), called members only.
// The real SDK gets its adid from Adjust's servers; this one has none until one is set.
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {

    private static AdjustConfig config;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();

    /** Starts the stand-in with the app's token; events before this are dropped, as by the SDK. */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    /** Sessions are not counted by the stand-in. */
    public static void onResume() {
    }

    /**
     * Empty too; the SDK pauses session tracking here.
     */
    public static void onPause() {
    }

    /** Keeps the event, for a test to read (see getTrackedEvents). */
    public static void trackEvent(AdjustEvent event) {
        if (config != null && event != null) {
            trackedEvents.add(event);
        }
    }

    public static List<AdjustEvent> getTrackedEvents() {
        return trackedEvents;
    }

    private static String adid;

    /** The device's Adjust id, or null while there is none (BaseEntity then leaves adjust_id out). */
    public static String getAdid() {
        return adid;
    }
}
