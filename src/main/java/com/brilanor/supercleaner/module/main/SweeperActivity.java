/*
 * Plays the cleaning animation for the amount just cleaned, then moves to the result page.
 * initData reads the cache and picture totals from ScanResult, derives one duration from them, and
 * starts the number count, the rotations and the check mark with it. A Handler then runs
 * finishSweep, which forwards the incoming "size" extra to ResultActivity and finishes. Clearing
 * the Handler on destroy and on close keeps that delayed step from firing later.
 */
package com.brilanor.supercleaner.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;

import butterknife.BindView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.ActivityStack;
import com.brilanor.supercleaner.base.util.AnimHelper;
import com.brilanor.supercleaner.base.util.StatisticsReporter;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.module.result.ResultActivity;
import com.brilanor.supercleaner.widget.CleanJunkView;
import com.brilanor.supercleaner.widget.RightMark;

public class SweeperActivity extends BaseActivity {

    @BindView(R.id.iv_cycle) ImageView mCycle;
    @BindView(R.id.tv_cleaning_anim_size) TextView mTvNumberSize;
    @BindView(R.id.iv_fun) ImageView mFun;
    @BindView(R.id.rm_clean) RightMark mRightMark;
    @BindView(R.id.cjv) CleanJunkView mCleanJunkView;
    private Handler mHandler;
    private ScanResult mCleanData;

    /**
     * The required free size (MB) travels as the "size" extra, which finishSweep later forwards to
     * the result page.
     */
    public static void start(Context c, long requiredFreeMb) {
        Intent intent = new Intent(c, SweeperActivity.class);
        intent.putExtra("size", requiredFreeMb);
        c.startActivity(intent);
    }

    private void finishSweep() {
        mCleanJunkView.stop();
        // Defaults to -1 when the activity was opened without the extra.
        long size = getIntent().getLongExtra("size", -1);
        ResultActivity.start(SweeperActivity.this, size);
        finish();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override protected void closePage() {
        // Removing the pending finishSweep first keeps it from opening the result page after the
        // close.
        mHandler.removeCallbacksAndMessages(null);
        mCleanJunkView.stop();
        ActivityStack.finishAll();
    }

    @Override protected void initData() {
        rootLayout.setBackgroundResource(R.mipmap.bg_sweeper);
        bottomButton.setText("清理垃圾");
        StatisticsReporter.reportEvent("jj_sc_show");

        mHandler = new Handler();
        mCleanData = ScanResult.getInstance();
        long size = mCleanData.cacheTotalSize + mCleanData.pictureTotalSize;

        //数字动画，有最大值和最小值
        long duration = (long) (((size/1024/1024/100) * 0.8f)*1000);
        // The duration is 0.8 s per whole 100 MB, clamped to 3 to 6 s, and the integer division
        // runs first. For example, 500 MB gives 5 and then 4000 ms; 1024 MB gives 10 and then
        // 8000, clamped to 6000; anything under 100 MB gives 0, raised to 3000.
        if (duration < 3000) {
            duration = 3000;
        } else if (duration > 6000) {
            duration = 6000;
        }

        AnimHelper.animateNumber(mTvNumberSize, size, duration);
        // The rotations and the check mark end 500 ms before the number count does.
        AnimHelper.rotateAndHide(mFun, duration - 500);
        AnimHelper.startRotation(mCycle, duration - 500);
        mRightMark.start(duration - 500);
        mCleanJunkView.start();

        // finishSweep runs 300 ms after the number count ends.
        mHandler.postDelayed(this::finishSweep, duration + 300);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_sweeper;
    }
}
