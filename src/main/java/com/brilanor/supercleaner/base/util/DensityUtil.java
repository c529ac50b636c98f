/*
 * Converts dp to pixels with the app's display density and enlarges a view's touch area by handing
 * its parent a TouchDelegate built from the view's hit rectangle.
 */
package com.brilanor.supercleaner.base.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.brilanor.supercleaner.base.CleanApplication;

public class DensityUtil {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * CleanApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Widens the touch area of a small view by the given dp on each side, through its parent.
     */
    public static void expandTouchArea(View view, int top, int bottom, int left, int right) {
        View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so that the hit rectangle is read after the parent has laid the view out.
        parent.post(() -> {
            Rect bounds = new Rect();
            view.getHitRect(bounds);
            bounds.top -= dp2px(top);
            bounds.bottom += dp2px(bottom);
            bounds.left -= dp2px(left);
            bounds.right += dp2px(right);
            // A parent holds only one delegate, so a later call on another child of the same
            // parent replaces this one.
            parent.setTouchDelegate(new TouchDelegate(bounds, view));
        });
    }
}
