package b.e.a.f;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the analytics SDK whose shortened name the app calls (an outside service that
 * cannot be had here). It writes each event to the log under the tag "analytics" instead of
 * sending it.
 */
public class a_2 {

    public static void a(Context context, String tag) {
        Log.i("analytics", tag);
    }

    public static void a(Context context, String tag, Map<String, Object> params) {
        Log.i("analytics", tag + " " + params);
    }
}
