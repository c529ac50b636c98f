package com.brilanor.supercleaner.base.util;

import android.graphics.Bitmap;

import b.a.a.u.e_2;

/**
 * Each override only narrows the return type, so chained calls keep this class's own methods. Each
 * cast holds only while the superclass call returns this object or another instance of this
 * runtime class.
 */
public final class ImageRequestOptions extends e_2 implements Cloneable {
    @Override
    public final ImageRequestOptions a() {
        return (ImageRequestOptions) super.a();
    }

    @Override
    public final ImageRequestOptions a(float sizeMultiplier) {
        return (ImageRequestOptions) super.a(sizeMultiplier);
    }

    @Override
    public final ImageRequestOptions a(int errorId) {
        return (ImageRequestOptions) super.a(errorId);
    }

    @Override
    public final ImageRequestOptions a(int width, int height) {
        return (ImageRequestOptions) super.a(width, height);
    }

    @Override
    public final ImageRequestOptions a(b.a.a.j priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    @Override
    public final ImageRequestOptions a(b.a.a.q.h strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    @Override
    public final <T> ImageRequestOptions a(b.a.a.q.i<T> option, T value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    @Override
    public final ImageRequestOptions a(b.a.a.q.m<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    @Override
    public final ImageRequestOptions a(b.a.a.q.o.i diskCacheStrategy) {
        return (ImageRequestOptions) super.a(diskCacheStrategy);
    }

    @Override
    public final ImageRequestOptions a(b.a.a.q.q.c.j strategy) {
        return (ImageRequestOptions) super.a(strategy);
    }

    /**
     * Accepts any e_2 options object, not only instances of this class.
     */
    @Override
    public final ImageRequestOptions a(e_2 other) {
        return (ImageRequestOptions) super.a(other);
    }

    @Override
    public final ImageRequestOptions a(Class<?> resourceClass) {
        return (ImageRequestOptions) super.a(resourceClass);
    }

    @Override
    public final ImageRequestOptions a(boolean onlyRetrieveFromCache) {
        return (ImageRequestOptions) super.a(onlyRetrieveFromCache);
    }

    /**
     * Exposes super.b() under its own name. The no-argument b() is not overridden here.
     */
    public final ImageRequestOptions noTransition() {
        return (ImageRequestOptions) super.b();
    }

    @Override
    public final ImageRequestOptions b(int errorId) {
        return (ImageRequestOptions) super.b(errorId);
    }

    @Override
    public final ImageRequestOptions b(boolean skip) {
        return (ImageRequestOptions) super.b(skip);
    }

    /**
     * The cast holds only while the superclass clone keeps the runtime class of this object.
     */
    @Override
    public final ImageRequestOptions clone() {
        return (ImageRequestOptions) super.clone();
    }

    /**
     * Unlike the other overrides, this ignores what super.D() returns and hands back this object
     * itself.
     */
    @Override
    public final ImageRequestOptions D() {
        super.D();
        return (ImageRequestOptions) this;
    }

    @Override
    public final ImageRequestOptions E() {
        return (ImageRequestOptions) super.E();
    }

    @Override
    public final ImageRequestOptions F() {
        return (ImageRequestOptions) super.F();
    }

    @Override
    public final ImageRequestOptions G() {
        return (ImageRequestOptions) super.G();
    }
}
