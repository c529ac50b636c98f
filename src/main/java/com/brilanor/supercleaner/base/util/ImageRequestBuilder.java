/*
 * Extends Glide's RequestBuilder so that chained calls keep returning this subclass and can reach
 * its extra setters placeholderRes, skipTransition and errorRes. Those three share one step. When
 * the mutable options are not yet ImageRequestOptions, they are rebuilt as one from
 * requestOptions. A single setting is then applied and stored back. ImageRequestManager.as creates
 * the builders that the manager's other methods cast to this type.
 */
package com.brilanor.supercleaner.base.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so builders are made inside this package, as ImageRequestManager.as does.
     */
    ImageRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    public ImageRequestBuilder<TranscodeType> placeholderRes(int placeholderRes) {
        // If the current options are not yet ImageRequestOptions, a new instance is built from requestOptions.
        // An existing instance is used as is. Either way the result replaces requestOptions.
        this.requestOptions = (this.getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) this.getMutableOptions() : new ImageRequestOptions().apply(this.requestOptions)).placeholder(placeholderRes);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        // Overrides that call super and return this only narrow the return type, because the
        // superclass call changes this same builder.
        super.addListener(requestListener);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> apply(RequestOptions requestOptions) {
        super.apply(requestOptions);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        // The cast holds only while super.listener hands back this builder or one of the same
        // class.
        return (ImageRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Object model) {
        super.load(model);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(String string) {
        super.load(string);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(File file) {
        super.load(file);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> load(Integer resourceId) {
        // Same as listener(requestListener): the superclass result is cast rather than this being
        // returned.
        return (ImageRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @Override
    public ImageRequestBuilder<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        super.transition(transitionOptions);
        return this;
    }

    @Override
    public ImageRequestBuilder<TranscodeType> clone() {
        // The cast relies on the superclass clone keeping this builder's runtime class.
        return (ImageRequestBuilder<TranscodeType>) super.clone();
    }

    public ImageRequestBuilder<TranscodeType> skipTransition() {
        // Uses the conversion shown in placeholderRes, then noTransition, which calls dontAnimate
        // on the options.
        this.requestOptions = (this.getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) this.getMutableOptions() : new ImageRequestOptions().apply(this.requestOptions)).noTransition();
        return this;
    }

    public ImageRequestBuilder<TranscodeType> errorRes(int errorRes) {
        // Same conversion, then sets the drawable resource Glide shows when the load fails.
        this.requestOptions = (this.getMutableOptions() instanceof ImageRequestOptions ? (ImageRequestOptions) this.getMutableOptions() : new ImageRequestOptions().apply(this.requestOptions)).error(errorRes);
        return this;
    }
}
