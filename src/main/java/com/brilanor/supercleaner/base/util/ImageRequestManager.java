package com.brilanor.supercleaner.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import b.a.a.e_2;

import java.io.File;

/**
 * The casts in this class depend on builders being created by a(Class) below.
 */
public class ImageRequestManager extends b.a.a.m {
    public ImageRequestManager(e_2 glide, b.a.a.r.h lifecycle, b.a.a.r.m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> c() {
        return (ImageRequestBuilder<Bitmap>) super.c();
    }

    @Override
    public ImageRequestBuilder<Drawable> d() {
        return (ImageRequestBuilder<Drawable>) super.d();
    }

    @Override
    public ImageRequestBuilder<Drawable> a(String string) {
        return (ImageRequestBuilder<Drawable>) super.a(string);
    }

    @Override
    public ImageRequestBuilder<Drawable> a(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Override
    protected void a(b.a.a.u.e_2 options) {
        // Options of any other type are copied into a new ImageRequestOptions before reaching the
        // superclass.
        super.a(options instanceof ImageRequestOptions ? options : new ImageRequestOptions().a(options));
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> a(Class<ResourceType> resourceClass) {
        // Every builder requested by resource class is an ImageRequestBuilder.
        return new ImageRequestBuilder<>(this.b_4, this, resourceClass, this.c);
    }

    public ImageRequestBuilder<Drawable> loadFromFile(File file) {
        return (ImageRequestBuilder<Drawable>) super.a(file);
    }
}
