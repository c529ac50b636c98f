package com.brilanor.supercleaner.module;

import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatActivity;

import com.brilanor.supercleaner.base.util.ActivityStack;
import com.brilanor.supercleaner.base.util.DensityUtil;

/**
 * Base of the other-version screens: the subclass sets its own layout in onCreateContent (or in
 * initView), and a swipe from the left edge closes the page while canSwipeBack allows it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 滑动返回起点
     */
    private float swipeStartX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateContent(savedInstanceState);
        // Pushed so that ActivityStack.finishAll closes these screens too.
        ActivityStack.pushActivity(this);
    }

    /**
     * 填充页面内容
     */
    protected void onCreateContent(Bundle savedInstanceState) {
        initView(savedInstanceState);
    }

    /**
     * 初始化页面
     */
    protected void initView(Bundle savedInstanceState) {
    }

    /**
     * 是否允许滑动返回; asked each time a swipe would close the page.
     */
    protected boolean canSwipeBack() {
        return true;
    }

    /**
     * 是否拦截返回键; true keeps the page open.
     */
    protected boolean interceptBack() {
        return false;
    }

    /**
     * A touch that starts within 20 dp of the left edge and is lifted more than a third of the
     * window further right counts as a swipe back.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            swipeStartX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeStartX < DensityUtil.dp2px(20)
                && ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3f && canSwipeBack()) {
            finish();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (!interceptBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }
}
