/*
 * Lazily builds one ImageRequestManager on its first request and hands back that same object
 * afterwards. It is tied to the application context and to a lifecycle that starts each listener
 * as soon as it is added.
 */
package com.brilanor.supercleaner.base.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.LifecycleListener;

import java.util.Collections;

/**
 * Hands out the app's image loader: one ImageRequestManager for the whole process, started at
 * once and never paused, like Glide's own application-wide manager.
 */
public class ServiceProvider {

    /**
     * Null until the first call to getImageRequestManager, then kept for the life of the process.
     */
    private static ImageRequestManager imageRequestManager;

    /**
     * Synchronized so that two threads asking at once cannot each build their own manager.
     */
    public static synchronized ImageRequestManager getImageRequestManager(Context context) {
        if (imageRequestManager == null) {
            // The application context is used so that the shared manager holds no reference to the
            // caller's activity.
            Context app = context.getApplicationContext();
            imageRequestManager = new ImageRequestManager(Glide.get(app), new Lifecycle() {
                @Override
                public void addListener(@NonNull LifecycleListener listener) {
                    // Each listener is started the moment it is added, and no stop call ever
                    // follows.
                    listener.onStart();
                }

                @Override
                public void removeListener(@NonNull LifecycleListener listener) {
                }
            }, () -> Collections.<RequestManager>emptySet(), app);
        }
        return imageRequestManager;
    }
}
