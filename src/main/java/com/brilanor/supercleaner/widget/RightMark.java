/*
 * Draws a white check mark growing along its length, from the short stroke into the long one.
 * start runs a ValueAnimator from 0 to 1 over the given milliseconds, storing the fraction and
 * invalidating the view. onDraw then draws that share of a two-segment path scaled to the view.
 * The last fraction is kept, so the full tick stays drawn after the animation ends.
 */
package com.brilanor.supercleaner.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tick of the clean page: a white check mark that is drawn stroke by stroke over the given
 * time and then stays.
 */
public class RightMark extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path part = new Path();
    /**
     * Share of the tick's length to draw: 0 before start, 1 once the animation has finished.
     */
    private float fraction;

    public RightMark(Context context) {
        this(context, null);
    }

    public RightMark(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void start(long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Rebuilt on each draw from the current width and height, so the tick follows size
        // changes.
        Path tick = new Path();
        tick.moveTo(w * 0.2f, h * 0.5f);
        tick.lineTo(w * 0.42f, h * 0.72f);
        tick.lineTo(w * 0.8f, h * 0.3f);
        PathMeasure measure = new PathMeasure(tick, false);
        part.reset();
        // getSegment appends to part, so part is reset first; at fraction 0.5 on a 300 px tick,
        // the first 150 px are drawn.
        measure.getSegment(0, measure.getLength() * fraction, part, true);
        canvas.drawPath(part, paint);
    }
}
