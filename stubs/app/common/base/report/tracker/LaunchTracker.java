package app.common.base.report.tracker;

import android.util.Log;

/**
 * Stand-in for the analytics SDK's launch tracker (an outside service that cannot be had here):
 * it writes the launch to the log under the tag "analytics" instead of sending it.
 */
public class LaunchTracker {

    public static void onLaunch() {
        Log.i("analytics", "launch");
    }
}
