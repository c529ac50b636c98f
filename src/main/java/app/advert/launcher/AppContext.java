package app.advert.launcher;

import android.content.Context;

import app.util.AdvertPrefs;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;

/**
 * The advert part's settings: the context, the channel and the GDT ids, which live in
 * res/values/launcher.xml, and whether the ad config is read from assets/advert.json (local mode)
 * instead of the ad policy server: the AdvertPrefs key "local_mode", on unless set to false.
 */
public class AppContext {

    public static Context getContext() {
        return CleanApplication.getContext();
    }

    public static String getChannel() {
        return getContext().getString(R.string.advert_channel);
    }

    public static String getGdtAppId() {
        return getContext().getString(R.string.advert_gdt_app_id);
    }

    /**
     * 开屏广告位
     */
    public static String getPosId() {
        return getContext().getString(R.string.advert_pos_id);
    }

    /**
     * 结果页广告位
     */
    public static String getResultPosId() {
        return getContext().getString(R.string.advert_result_pos_id);
    }

    public static boolean isLocalMode() {
        return AdvertPrefs.getBoolean("local_mode", true);
    }
}
