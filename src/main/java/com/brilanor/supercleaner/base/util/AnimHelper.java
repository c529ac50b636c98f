package com.brilanor.supercleaner.base.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.brilanor.supercleaner.R;

/**
 * The turning fan of the scan and clean pages and the counting size text.
 */
public class AnimHelper {

    /**
     * Turns the view once a second without end, until playRotateEnd. The animator is kept in the
     * view's tag so that playRotateEnd can find it.
     */
    public static void startRotateLoading(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        view.setTag(R.id.tag_rotate_loading, animator);
        animator.start();
    }

    /**
     * Ends the turning of startRotateLoading with a last part turn that slows to a stop upright.
     */
    public static void playRotateEnd(View view) {
        Object running = view.getTag(R.id.tag_rotate_loading);
        if (running instanceof Animator) {
            ((Animator) running).cancel();
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, view.getRotation() % 360, 360f);
        animator.setDuration(800);
        animator.setInterpolator(new DecelerateInterpolator());
        view.setTag(R.id.tag_rotate_loading, animator);
        animator.start();
    }

    /**
     * Counts the text up from 0 to size (bytes, shown as a formatted size) over the duration.
     */
    public static void animateNumber(TextView textView, long size, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation ->
                textView.setText(SizeFormatter.formatSize((long) (size * (double) animation.getAnimatedFraction()))));
        animator.start();
    }

    /**
     * Turns the view once a second while it fades out over the duration, then hides it.
     */
    public static void rotateAndHide(View view, long duration) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f * duration / 1000),
                ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f));
        set.setDuration(duration);
        set.setInterpolator(new LinearInterpolator());
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        set.start();
    }

    /**
     * Turns the view once a second for the duration.
     */
    public static void startRotation(View view, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ROTATION, 0f, 360f * duration / 1000);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }
}
