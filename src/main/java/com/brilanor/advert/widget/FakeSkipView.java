package com.brilanor.advert.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The skip label over the launch ad. As a fake skip it only looks like one: a touch goes through
 * it to the ad below.
 */
public class FakeSkipView extends AppCompatTextView {

    private boolean fakeSkip;

    public FakeSkipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFakeSkip(boolean fakeSkip) {
        this.fakeSkip = fakeSkip;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return !fakeSkip && super.dispatchTouchEvent(event);
    }
}
