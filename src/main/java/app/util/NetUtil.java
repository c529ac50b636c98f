/*
 * Small helpers for the advert part: a byte count as readable text, a check that the active
 * network is Wi-Fi, and debug logging under the tag "advert".
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import app.advert.launcher.AppContext;

import com.brilanor.supercleaner.base.util.SizeFormatter;

public class NetUtil {

    public static String formatSize(long size) {
        return SizeFormatter.formatSize(size);
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // False when no network is active, when it is not connected, or when it is of a type other
        // than Wi-Fi, such as mobile data.
        return activeNetwork != null && activeNetwork.isConnected()
                && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void logDebug(String message) {
        Log.d("advert", message);
    }
}
