/*
 * Inflates the title layout into itself and keeps its back button, title text and check box for
 * the setters. The double-click helper puts its listener on the whole bar and tracks tap times in
 * a field.
 */
package com.brilanor.supercleaner.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilanor.supercleaner.R;

/**
 * A title bar with a back button, the title and a check box on the right.
 */
public class CustomTitle extends RelativeLayout {

    private ImageView mBack;
    private TextView mTitle;
    private CheckBox mCheckBox;
    private long lastClickTime;

    public CustomTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this as the root attaches the layout's children directly to the bar, so
        // the findViewById calls below can reach them.
        inflate(context, R.layout.layout_custom_title, this);
        mBack = findViewById(R.id.iv_back_title);
        mTitle = findViewById(R.id.tv_title_custom);
        mCheckBox = findViewById(R.id.cb_title);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void hideCb() {
        mCheckBox.setVisibility(View.GONE);
    }

    public void setOnBackClickListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    /**
     * Two taps on the bar within 500 ms count as a double click.
     */
    public void setOnDoubleClickListener(OnClickListener listener) {
        // This replaces any click listener already set on the bar itself. The back button's own
        // listener is a separate one.
        setOnClickListener(v -> {
            // uptimeMillis does not jump when the wall clock is changed.
            long now = SystemClock.uptimeMillis();
            // Taps at 0, 300 and 600 ms fire the listener at 300 and at 600, because each tap is
            // measured only against the one before it.
            if (now - lastClickTime < 500) {
                listener.onClick(v);
            }
            // The time is stored on every tap, whether or not the listener fired.
            lastClickTime = now;
        });
    }
}
