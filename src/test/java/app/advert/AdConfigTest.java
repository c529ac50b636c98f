/*
 * Checks that nextKaipingPic picks from kaipingPics by the index stored in AdvertPrefs, and how
 * AdApkManager's increment and decrement change that index.
 */
package app.advert;

import static org.junit.Assert.assertEquals;

import app.util.AdvertPrefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {

    @Test
    public void nextKaipingPicWrapsTheStoredIndex() {
        AdConfig config = new AdConfig();
        config.kaipingPics = Arrays.asList("a.png", "b.png", "c.png");
        // Each shown ad counts the index up, a tap that downloads counts it down.
        AdvertPrefs.putInt(AdConfig.INDEX_KEY, 2);
        AdApkManager.getInstance().incrementAdIndex();
        assertEquals("a.png", config.nextKaipingPic());
        assertEquals(0, AdvertPrefs.getInt(AdConfig.INDEX_KEY));
        AdApkManager.getInstance().decrementAdIndex();
        assertEquals("c.png", config.nextKaipingPic());
        assertEquals(2, AdvertPrefs.getInt(AdConfig.INDEX_KEY));
    }
}
