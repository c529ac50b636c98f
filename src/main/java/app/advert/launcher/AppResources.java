package app.advert.launcher;

import com.brilanor.supercleaner.R;

/**
 * The app resources that the advert part shows outside its own screens.
 */
public class AppResources {

    /**
     * Small icon of the download notification.
     */
    public static final int ic_launcher = R.mipmap.ic_launcher;
}
