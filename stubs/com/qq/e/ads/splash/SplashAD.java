package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT ad SDK's splash ad (an outside ad service that cannot be had here). There
 * is no ad to fetch, so, as the SDK does when its server has none, it answers "no ad" on the
 * main thread.
 */
public class SplashAD {

    public SplashAD(Activity activity, View adContainer, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onNoAD(new AdError(5004, "没有广告")));
    }
}
