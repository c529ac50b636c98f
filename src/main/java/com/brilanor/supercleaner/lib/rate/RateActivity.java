/*
 * Shows a free-text feedback screen. The user types a message, a counter shows its length, and
 * tapping next sends it and swaps the button for a tip panel. All wiring happens in initData, the
 * base activity's setup hook, so the view fields stay null until it runs.
 */
package com.brilanor.supercleaner.lib.rate;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import common.feedback.core.FeedbackSender;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.StatusBarUtil;

public class RateActivity extends BaseActivity {

    ImageView backView;
    TextView nextView;
    TextView countView;
    EditText rateEditText;
    LinearLayout tipLayout;

    @Override
    protected void initData() {
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));

        // bottomButton is inherited from the base activity; hiding it leaves next as the screen's
        // only action.
        bottomButton.setVisibility(View.GONE);

        backView = findViewById(R.id.iv_back_title);
        rateEditText = findViewById(R.id.et_rate);
        nextView = findViewById(R.id.tv_next);
        countView = findViewById(R.id.tv_number);
        tipLayout = findViewById(R.id.ll_tip);
        backView.setOnClickListener(view -> finish());

        nextView.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the text is checked, so it closes even when nothing is
            // sent.
            if (imm != null && imm.isActive())
                imm.hideSoftInputFromWindow(rateEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            String q = rateEditText.getText().toString();
            // Only empty text is skipped; whitespace-only text is still sent. Hiding next after a
            // send stops the same message from being sent twice.
            if (!TextUtils.isEmpty(q)) {
                FeedbackSender.send(this, q);
                nextView.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);
            }
        });

        rateEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the length in UTF-16 chars, so one emoji can count as two; for example
                // "hi" shows 2.
                countView.setText(editable.toString().length() + "");
            }
        });

    }

    @Override
    protected boolean shouldConfirmExit() {
        // Returns false to the base class's exit-confirmation hook.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rate;
    }
}
