/*
 * Draws a white 270-degree arc that spins while started and draws nothing once stopped. start
 * creates one repeating ValueAnimator whose updates store the angle and invalidate the view, and
 * onDraw draws the arc from that angle. stop cancels and drops the animator. The animator field
 * serves as the running flag, so nothing shows until start is called.
 */
package com.brilanor.supercleaner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The small loading mark of a list row whose scan is still running: a white arc that turns.
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Non-null only while spinning; both start and onDraw test it.
     */
    private ValueAnimator animator;
    private float angle;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // 2 dp stroke: at density 2 the stroke is 4 px.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * Rows are bound again and again while they load, so a running animation is left as it is.
     */
    public void start() {
        if (animator != null) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 360f);
        // One full turn, from 0 to 360 degrees, each second, repeated at an even speed.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Redraws once so the arc vanishes at once, and does so even if no animator was running.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animator == null) {
            return;
        }
        // The oval is pulled in by one stroke width on each side so the centred stroke is not
        // clipped: a 24 px view with a 4 px stroke draws its oval from 4 to 20.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, angle, 270f, false, paint);
    }
}
