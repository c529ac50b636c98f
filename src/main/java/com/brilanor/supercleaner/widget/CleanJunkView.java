/*
 * Draws a translucent white disc whose radius swings between 60% and 100% of half the view's
 * smaller side. A ValueAnimator drives it between start() and stop(). While no animator exists,
 * onDraw paints nothing.
 */
package com.brilanor.supercleaner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The clean animation: a pale disc in the centre that swells and shrinks while the clean page
 * counts.
 */
public class CleanJunkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float scale = 1f;

    public CleanJunkView(Context context) {
        this(context, null);
    }

    public CleanJunkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // White at alpha 80 out of 255, so the disc lets the background show through.
        paint.setColor(Color.argb(80, 255, 255, 255));
    }

    public void start() {
        // Any running animator is cancelled first, so calling start twice does not leave two
        // animators redrawing the view.
        stop();
        animator = ValueAnimator.ofFloat(0.6f, 1f);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE mode each 600 ms swell is followed by a 600 ms shrink back to 0.6.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(animation -> {
            scale = (float) animation.getAnimatedValue();
            // Each new value triggers a redraw, and onDraw reads scale from this field.
            invalidate();
        });
        animator.start();
    }

    /**
     * Ends the animation and clears the disc.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null animator means the view is stopped, and this early return is how stop() clears
        // the disc.
        if (animator == null) {
            return;
        }
        // For example, a 300 by 200 view gives a base radius of 100, so the disc moves between 60
        // and 100 pixels around the view's centre.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f * scale, paint);
    }
}
