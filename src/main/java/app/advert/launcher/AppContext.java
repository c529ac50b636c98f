package app.advert.launcher;

import android.content.Context;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;

/**
 * The advert part's settings: the context, the channel, the GDT ids and whether the ad config is
 * read from assets/advert.json (local mode) instead of the ad server. They live in
 * res/values/launcher.xml, so a build changes them there; local mode is on by default.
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
        return getContext().getResources().getBoolean(R.bool.advert_local_mode);
    }
}
