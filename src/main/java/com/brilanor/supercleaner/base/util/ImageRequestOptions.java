/*
 * Narrows Glide's RequestOptions so that chained option calls return ImageRequestOptions, which
 * keeps noTransition reachable mid-chain. Each override calls the superclass method and casts the
 * result, relying on it returning this object or a copy of the same class. lock alone returns this
 * directly. The class is final, so an ImageRequestOptions is always exactly this type.
 */
package com.brilanor.supercleaner.base.util;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class ImageRequestOptions extends RequestOptions implements Cloneable {
    @Override
    public final ImageRequestOptions autoClone() {
        return (ImageRequestOptions) super.autoClone();
    }

    @Override
    public final ImageRequestOptions sizeMultiplier(float sizeMultiplier) {
        // The superclass rejects multipliers outside 0 to 1 with an IllegalArgumentException.
        return (ImageRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public final ImageRequestOptions placeholder(int resourceId) {
        return (ImageRequestOptions) super.placeholder(resourceId);
    }

    @Override
    public final ImageRequestOptions override(int width, int height) {
        // Fixes the decode size in pixels to width by height instead of the target's own size.
        return (ImageRequestOptions) super.override(width, height);
    }

    @Override
    public final ImageRequestOptions priority(Priority priority) {
        return (ImageRequestOptions) super.priority(priority);
    }

    @Override
    public final ImageRequestOptions signature(Key signature) {
        return (ImageRequestOptions) super.signature(signature);
    }

    @Override
    public final <T> ImageRequestOptions set(Option<T> option, T value) {
        // The type parameter ties the value to the option's declared type at compile time.
        return (ImageRequestOptions) super.set(option, value);
    }

    @Override
    public final ImageRequestOptions transform(Transformation<Bitmap> transformation) {
        // Sets a bitmap transformation; centerCrop, centerInside and fitCenter are preset ones.
        return (ImageRequestOptions) super.transform(transformation);
    }

    @Override
    public final ImageRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
        return (ImageRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    public final ImageRequestOptions downsample(DownsampleStrategy strategy) {
        return (ImageRequestOptions) super.downsample(strategy);
    }

    /**
     * Accepts any RequestOptions object, not only instances of this class.
     */
    @Override
    public final ImageRequestOptions apply(RequestOptions other) {
        return (ImageRequestOptions) super.apply(other);
    }

    @Override
    public final ImageRequestOptions decode(Class<?> resourceClass) {
        // Sets the resource class that decoding must produce.
        return (ImageRequestOptions) super.decode(resourceClass);
    }

    @Override
    public final ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true, the load fails instead of fetching the source if the image is not cached.
        return (ImageRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    /**
     * Exposes super.dontAnimate() under its own name. dontAnimate() is not overridden here.
     */
    public final ImageRequestOptions noTransition() {
        return (ImageRequestOptions) super.dontAnimate();
    }

    @Override
    public final ImageRequestOptions error(int errorId) {
        return (ImageRequestOptions) super.error(errorId);
    }

    @Override
    public final ImageRequestOptions skipMemoryCache(boolean skip) {
        // When true, the in-memory cache is bypassed, while disk caching still follows
        // diskCacheStrategy.
        return (ImageRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public final ImageRequestOptions clone() {
        // The cast holds because cloning keeps the runtime class of this final type.
        return (ImageRequestOptions) super.clone();
    }

    /**
     * Unlike the other overrides, this ignores what super.lock() returns and hands back this object
     * itself.
     */
    @Override
    public final ImageRequestOptions lock() {
        super.lock();
        return this;
    }

    @Override
    public final ImageRequestOptions centerCrop() {
        // centerCrop scales the image to fill the target and crops the overflow, whereas fitCenter
        // and centerInside keep the whole image.
        return (ImageRequestOptions) super.centerCrop();
    }

    @Override
    public final ImageRequestOptions centerInside() {
        return (ImageRequestOptions) super.centerInside();
    }

    @Override
    public final ImageRequestOptions fitCenter() {
        return (ImageRequestOptions) super.fitCenter();
    }
}
