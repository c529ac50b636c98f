package app.ad;

import app.advert.launcher.AppContext;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * GDT native ads of the result page. The launcher asks for them while its GDT splash shows, one
 * request per position id, and the result page frees the ads that arrived when it closes.
 */
public class NativeAdManager {

    private static final List<NativeExpressADView> adViews = new ArrayList<>();

    public static void loadAds(String[] ids) {
        for (String id : ids) {
            NativeExpressAD nativeExpressAD = new NativeExpressAD(AppContext.getContext(),
                    new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), AppContext.getGdtAppId(), id,
                    new NativeExpressAD.NativeExpressADListener() {
                        @Override
                        public void onADLoaded(List<NativeExpressADView> list) {
                            adViews.addAll(list);
                        }

                        @Override
                        public void onNoAD(AdError adError) {
                            // Nothing arrived for this id, so nothing is kept.
                        }
                    });
            nativeExpressAD.loadAD(1);
        }
    }

    /**
     * Every ad kept so far is destroyed and dropped, so a second call does nothing.
     */
    public static void destroyAd() {
        for (NativeExpressADView adView : adViews) {
            adView.destroy();
        }
        adViews.clear();
    }
}
