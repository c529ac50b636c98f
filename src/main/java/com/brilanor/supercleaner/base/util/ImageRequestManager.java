/*
 * A Glide RequestManager whose builders are ImageRequestBuilder instances, so callers get the
 * extra builder setters straight from load or asBitmap. setRequestOptions keeps the manager's
 * default options of type ImageRequestOptions.
 */
package com.brilanor.supercleaner.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * The casts in this class depend on builders being created by as(Class) below.
 */
public class ImageRequestManager extends RequestManager {
    public ImageRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public ImageRequestBuilder<Bitmap> asBitmap() {
        return (ImageRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public ImageRequestBuilder<Drawable> asDrawable() {
        return (ImageRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public ImageRequestBuilder<Drawable> load(String string) {
        return (ImageRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    public ImageRequestBuilder<Drawable> load(Integer resourceId) {
        return (ImageRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options already of that type pass through unchanged. Any other RequestOptions is copied
        // into a new ImageRequestOptions via apply, so the defaults stay of that type.
        super.setRequestOptions(options instanceof ImageRequestOptions ? options : new ImageRequestOptions().apply(options));
    }

    @Override
    public <ResourceType> ImageRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Each builder gets this manager's glide and context, and this manager itself.
        return new ImageRequestBuilder<>(this.glide, this, resourceClass, this.context);
    }

    public ImageRequestBuilder<Drawable> loadFromFile(File file) {
        // Exposes load(File) under a separate name, with the result typed as a Drawable builder.
        return (ImageRequestBuilder<Drawable>) super.load(file);
    }
}
