/*
 * Draws one white ring that grows from the centre to nearly the view's edge and fades as it grows,
 * once every 1200 ms. A ValueAnimator feeds the fraction that onDraw turns into radius and alpha.
 * The ring shows only between start() and stop().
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
 * The scan animation of the home page: a white ring that grows from the centre and fades, over and
 * over, while the scan runs.
 */
public class JunkView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float fraction;

    public JunkView(Context context) {
        this(context, null);
    }

    public JunkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        // The stroke is 4 dp converted to pixels, so on a density of 2 it is 8 pixels.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void start() {
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1200);
        // No repeat mode is set, so each cycle restarts at 0 and the ring jumps back to the
        // centre.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    /**
     * Ends the animation and clears the ring.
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
        // A null animator means the view is stopped, and this return is how stop() clears the
        // ring.
        if (animator == null) {
            return;
        }
        // The stroke width is subtracted so the ring's outer edge stays inside the view. A 200 by
        // 200 view with an 8-pixel stroke gets a largest radius of 92.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        // Alpha falls as the ring grows: a fraction of 0.25 gives 191, and a fraction of 1 gives
        // 0.
        paint.setAlpha((int) (255 * (1 - fraction)));
        // At a fraction of 0.5 in that 200-pixel view, the radius is 46.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
    }
}
