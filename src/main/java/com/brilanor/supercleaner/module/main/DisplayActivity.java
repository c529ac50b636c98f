/*
 * Shows one of two text pages, chosen by the integer "display_type" extra. initData reads the
 * type, and setupContent then fills the body, the header and the inherited bottom button with the
 * matching title. Type 103 also shows a switch whose checked state is the inverse of the stored
 * "is_ux_off" preference. Type 102 hides that switch.
 */
package com.brilanor.supercleaner.module.main;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.base.BaseActivity;

import butterknife.BindView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.SharedPrefs;

public class DisplayActivity extends BaseActivity {

    @BindView(R.id.tv_display_content)
    TextView mTextViewContent; // 文本内容

    @BindView(R.id.tv_display_header)
    TextView mTextViewHeader; // 标题头

    @BindView(R.id.switch_display_title)
    SwitchCompat mSwitch; // 加速体验改善计划

    private String title;
    private int displayType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_display;
    }

    @Override
    protected void initData() {
        readDisplayType();
        setupContent();
    }

    @Override
    protected boolean shouldConfirmExit() {
        return false;
    }

    private void readDisplayType() {
        // A missing extra gives 0, which matches neither case in setupContent.
        displayType = getIntent().getIntExtra("display_type", 0);
    }

    private void setupContent() {
        switch (displayType) {
            case 103:
                title = getString(R.string.ux_improvement);
                mTextViewContent.setText(Html.fromHtml(getString(R.string.terms_content)));
                mSwitch.setVisibility(View.VISIBLE);
                // 是否选中 加速体验改善计划
                mSwitch.setChecked(!SharedPrefs.getBoolean("is_ux_off"));
                // 加速体验改善计划 监听
                mSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // Stores the inverse of the switch, so turning it off saves is_ux_off as true.
                    // The initial setChecked above runs before this listener is attached, so
                    // loading the value never writes it back.
                    SharedPrefs.putBoolean("is_ux_off", !isChecked);
                });
                break;
            case 102:
                title = getString(R.string.terms_and_privacy_policy);
                mSwitch.setVisibility(View.GONE);
                mTextViewContent.setText(Html.fromHtml(getString(R.string.privacy_content)));
                break;
        }
        // For any type other than 102 or 103, title is still null here and the switch keeps the
        // visibility its layout gave it.
        mTextViewHeader.setText(title);
        bottomButton.setText(title);
    }
}
