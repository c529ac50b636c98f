package app.feedback;

import android.app.Activity;

/**
 * Stand-in for the feedback SDK's session calls (an outside service that cannot be had here).
 * The SDK counts a screen's time between these calls; there is nothing to count for here.
 */
public class FeedbackSender {

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
