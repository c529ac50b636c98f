package com.brilanor.supercleaner.base.util;

import android.content.Context;

import b.a.a.e_2;
import b.a.a.u.d_2;

import java.io.File;

/**
 * Chained calls return this type, so placeholderRes, errorRes and skipTransition stay reachable
 * after inherited calls.
 */
public class ImageRequestBuilder<TranscodeType> extends b.a.a.l<TranscodeType> implements Cloneable {
    ImageRequestBuilder(e_2 engine, b.a.a.m requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(engine, requestManager, transcodeClass, context);
    }

    public ImageRequestBuilder<TranscodeType> placeholderRes(int placeholderRes) {
        // If the current options are not yet ImageRequestOptions, a new instance is built from g.
        // An existing instance is used as is. Either way the result replaces g.
        this.g = (this.a() instanceof ImageRequestOptions ? (ImageRequestOptions) this.a() : new ImageRequestOptions().a(this.g)).a(placeholderRes);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(d_2<TranscodeType> requestListener) {
        super.a(requestListener);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(b.a.a.u.e_2 requestOptions) {
        super.a(requestOptions);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> b(d_2<TranscodeType> requestListener) {
        // Returns the superclass result cast, not this. The cast holds only if that result is an
        // ImageRequestBuilder.
        return (ImageRequestBuilder<TranscodeType>) super.b(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Object model) {
        super.a(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(String string) {
        super.a(string);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(File file) {
        super.a(file);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(Integer resourceId) {
        // Same as b(requestListener): the superclass result is cast rather than this being
        // returned.
        return (ImageRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> a(b.a.a.n<?, ? super TranscodeType> transitionOptions) {
        super.a(transitionOptions);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    public ImageRequestBuilder<TranscodeType> skipTransition() {
        // Same wrapping of the current options as placeholderRes.
        this.g = (this.a() instanceof ImageRequestOptions ? (ImageRequestOptions) this.a() : new ImageRequestOptions().a(this.g)).noTransition();
        return this;
    }

    public ImageRequestBuilder<TranscodeType> errorRes(int errorRes) {
        // Same wrapping of the current options as placeholderRes.
        this.g = (this.a() instanceof ImageRequestOptions ? (ImageRequestOptions) this.a() : new ImageRequestOptions().a(this.g)).b(errorRes);
        return this;
    }
}
