/*
 * Screen that shows the very-clean layout and only sets the bottom button's label.
 */
package com.brilanor.supercleaner.module.main;

import app.base.BaseActivity;

import com.brilanor.supercleaner.R;

public class VeryCleanActivity extends BaseActivity {

    @Override protected void initData() {
        bottomButton.setText("结果页");
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_very_clean;
    }
}
