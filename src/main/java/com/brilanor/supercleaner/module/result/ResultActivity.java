/*
 * Shows the outcome after a clean: the cleaned size, storage bars for external storage and the
 * data partition, a share card and a ResultFragment, and it may ask for a rating. initData reads
 * the target size passed by start, sets up the views and records the cleanable state that later
 * decides how leaving behaves. onResume redraws the storage bars each time the screen returns.
 * closePage compares free space with the target, which is in MB, or with a 5% floor. It then
 * either exits through ActivityStack.finishAll or first shows a warning dialog whose confirm
 * button does that exit.
 */
package com.brilanor.supercleaner.module.result;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import app.ad.NativeAdManager;
import app.advert.launcher.ResultFragment;
import app.base.BaseActivity;

import butterknife.BindView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.AppConstants;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.ActivityStack;
import com.brilanor.supercleaner.base.util.PulseAnim;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.base.util.StatisticsReporter;
import com.brilanor.supercleaner.base.util.WeChatShare;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.lib.rate.RateManager;
import com.brilanor.supercleaner.widget.DefaultDialog;

import java.io.File;

public class ResultActivity extends BaseActivity implements ResultFragment.ResultListener {

    @BindView(R.id.ll_top)
    LinearLayout mTop;
    @BindView(R.id.tv_tip_share)
    TextView mTip;
    @BindView(R.id.tv_size_share)
    TextView mSize;
    @BindView(R.id.rl_data)
    RelativeLayout mData;
    @BindView(R.id.tv_des_data)
    TextView mDesData;
    @BindView(R.id.pb_status_data)
    ProgressBar mStatusData;
    @BindView(R.id.rl_storage)
    RelativeLayout mStorage;
    @BindView(R.id.tv_des_storage)
    TextView mDesStorage;
    @BindView(R.id.pb_status_storage)
    ProgressBar mStatusStorage;
    @BindView(R.id.share_root)
    CardView shareRoot;
    @BindView(R.id.bt_card_share)
    Button mShareBtn;
    /**
     * Wanted free space in MB, multiplied by 1024*1024 wherever it is compared with bytes; -1 when
     * the intent carries no size.
     */
    private long targetSize;
    /**
     * True when junkTotalSize is above zero; closePage then only finishes this screen, and
     * shouldConfirmExit returns false.
     */
    private boolean hasCleanable;
    private androidx.appcompat.app.AlertDialog shortageDialog;
    private androidx.appcompat.app.AlertDialog dataDialog;
    private androidx.appcompat.app.AlertDialog storageDialog;
    private int specialCount;

    /**
     * size is in MB, because closePage and updateStorageStatus scale it to bytes.
     */
    public static void start(Context context, long size) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("size", size);
        context.startActivity(intent);
    }

    private void showDataSpaceDialog(long size) {
        // Missing bytes on the data partition, e.g. size 130 with 100 MB free gives 30 MB.
        long shortfall = size*1024*1024-Environment.getDataDirectory().getFreeSpace();
        dataDialog = new DefaultDialog(this).setContent("您仍需释放" + SizeFormatter.formatSize(shortfall) + "系统存储空间才能完成更新，是否确认退出？")
                .setLeftButton("确定", v -> {
                    dataDialog.dismiss();
                    exitApp();
                }).setRightButton("取消", v -> dataDialog.dismiss()).show();
    }

    private void exitApp() {
        ActivityStack.finishAll();
    }

    private void addResultFragment() {
        StatisticsReporter.reportResultPage();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, new ResultFragment());
        fragmentTransaction.commit();
    }

    private void setupShareButton() {
        bottomButton.setText("清理结果页");
        bottomButton.setVisibility(View.GONE);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatShare.shareToWeChat(ResultActivity.this,false);
            }
        });
    }

    private void refreshSize() {
        ScanResult instance = ScanResult.getInstance();
        // The top summary is hidden when the picture and cache sizes sum to zero.
        long total = instance.pictureTotalSize + instance.cacheTotalSize;
        if (total == 0) {
            mTop.setVisibility(View.GONE);
        }else {
            mTop.setVisibility(View.VISIBLE);
        }
        mSize.setText(SizeFormatter.formatSize(total));
        // The cleanable state comes from the junk size, not from the total shown above.
        hasCleanable = instance.junkTotalSize>0;
    }

    private void updateStorageStatus() {
        //手机可用内存小于5%红色 大于9500红色
        File sdCardFile = Environment.getExternalStorageDirectory();
        long totalSize = sdCardFile.getTotalSpace();
        long availSize = sdCardFile.getFreeSpace();
        int max = 10000;
        // Used space in hundredths of a percent: 64 GB total with 16 GB free gives 10000*48/64 =
        // 7500, i.e. 75%; the product is a long, so it cannot overflow before the cast.
        int progress = (int) (max * (totalSize - availSize) / totalSize);
        mDesStorage.setText(String.format("%s可用/总容积%s", SizeFormatter.formatSize(availSize), SizeFormatter.formatSize(totalSize)));
        mStatusStorage.setMax(max);
        mStatusStorage.setProgress(progress);
        Drawable status;
        // Red when more than 95% is used (progress above 9500) or when free space is below the
        // target; with targetSize -1 the target side is negative and always passes.
        if (progress <= 9500&&targetSize*1024*1024<=availSize) {
            status = getResources().getDrawable(R.drawable.progress_storage_status);
        }else {
            status = getResources().getDrawable(R.drawable.progress_storage_status_red);
        }
        // Copies the bounds of the bar's indeterminate drawable, so the new progress drawable is
        // laid out at the same size.
        status.setBounds(mStatusStorage.getIndeterminateDrawable().getBounds());
        mStatusStorage.setProgressDrawable(status);
        // The data partition bar shows only when CleanApplication.isHasEnoughSpace() is true; it
        // uses the same 10000 scale and the same colour rule.
        if (CleanApplication.isHasEnoughSpace()) {
            mData.setVisibility(View.VISIBLE);
            sdCardFile = Environment.getDataDirectory();
            totalSize = sdCardFile.getTotalSpace();
            availSize = sdCardFile.getFreeSpace();
            max = 10000;
            progress = (int) (max * (totalSize - availSize) / totalSize);
            mDesData.setText(String.format("%s可用/总容积%s", SizeFormatter.formatSize(availSize), SizeFormatter.formatSize(totalSize)));
            mStatusData.setMax(max);
            mStatusData.setProgress(progress);
            Drawable statusData;
            if (progress <= 9500&&targetSize*1024*1024<=availSize) {
                statusData = getResources().getDrawable(R.drawable.progress_storage_status);
            }else {
                statusData = getResources().getDrawable(R.drawable.progress_storage_status_red);
            }
            statusData.setBounds(mStatusData.getIndeterminateDrawable().getBounds());
            mStatusData.setProgressDrawable(statusData);
        }else {
            mData.setVisibility(View.GONE);
        }
    }

    private void showStorageDialog() {
        // Missing bytes on external storage; closePage calls this only after finding free space
        // below the target, so the value is positive.
        long shortfall = targetSize*1024*1024-Environment.getExternalStorageDirectory().getFreeSpace();
        storageDialog = new DefaultDialog(ResultActivity.this)
                .setContent("您仍需释放" + SizeFormatter.formatSize(shortfall) + "内部存储空间才能完成更新，是否确认退出？")
                .setLeftButton("确定", v -> {
                    storageDialog.dismiss();
                    exitApp();
                }).setRightButton("取消", v -> storageDialog.dismiss()).show();
    }

    @Override
    public void onShareReady() {
        // Reveals the share card when ResultFragment signals it is ready, and pulses the share
        // button.
        shareRoot.setVisibility(View.VISIBLE);
        PulseAnim.pulse(mShareBtn);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeAdManager.destroyAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateStorageStatus();
    }

    @Override
    protected void closePage() {
        // With junk left, leaving just closes this screen and skips every space check.
        if (hasCleanable) {
            finish();
            return;
        }
        //剩余可用空间小于目标可用空间大于5%
        File sdCardFile = Environment.getExternalStorageDirectory();
        File dataCardFile = Environment.getDataDirectory();
        long availSize = sdCardFile.getFreeSpace();
        // A target from start takes precedence; the 5% checks apply only when no size was passed.
        if (targetSize != -1) {
            if (availSize < targetSize*1024*1024) {
                showStorageDialog();
            }else {
                if (CleanApplication.isHasEnoughSpace()) {
                    long dataAvailable = dataCardFile.getFreeSpace();
                    // The data target is derived from the external one, e.g. targetSize 110 gives
                    // 110/1.1 + 30 = 130 MB, which is then compared in bytes.
                    long dataTarget = (long) (targetSize / 1.1 + 30.0);
                    if (dataAvailable < dataTarget*1024*1024) {
                        showDataSpaceDialog(dataTarget);
                    }else {
                        exitApp();
                    }
                }else {
                    exitApp();
                }
            }
        }else if ((double) availSize / (double) sdCardFile.getTotalSpace()<0.05||
                (double) dataCardFile.getFreeSpace() / (double) dataCardFile.getTotalSpace()<0.05) {
            shortageDialog = new DefaultDialog(this)
                    .setContent("存储空间严重不足，建议继续释放空间，是否确认退出？")
                    .setLeftButton("确定", v -> {
                        shortageDialog.dismiss();
                        exitApp();
                    }).setRightButton("取消", v -> shortageDialog.dismiss()).show();
        }else {
            exitApp();
        }
    }

    @Override
    protected void initData() {
        targetSize = getIntent().getLongExtra("size", -1);
        setupShareButton();
        refreshSize();
        StatisticsReporter.reportEvent("jj_result_show");
        addResultFragment();
        requestRate();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    protected boolean shouldConfirmExit() {
        // Exit confirmation is asked only with no target size and no junk, the same case that
        // reaches the 5% check in closePage.
        return targetSize==-1 && !hasCleanable;
    }

    public void requestRate() {
        RateManager.resetForNewVersion();
        specialCount = SharedPrefs.getInt("special_count");
        long firstFinishTime = SharedPrefs.getLong("first_clean_finish_time");
        ScanResult scanResult = ScanResult.getInstance();
        long totalCleaned = scanResult.pictureTotalSize+scanResult.cacheTotalSize;
        // A zero stored time means no earlier finish was recorded; the current time is stored, and
        // a rating is asked only if more than 2 GiB was cleaned this time.
        if (firstFinishTime == 0) {
            SharedPrefs.putLong("first_clean_finish_time" ,System.currentTimeMillis());
            // 2L keeps the product in long; as an int, 2*1024*1024*1024 would overflow to a
            // negative value.
            if (totalCleaned > 2L*1024*1024*1024 && RateManager.shouldShowRate()) {
                RateManager.showRateDialog(this, 1);
            }
        } else {
            // Later runs ask when more than three days (259,200,000 ms, which still fits in an
            // int) have passed since the first finish, something was cleaned, and the stored
            // special count reaches AppConstants.MIN_SPECIAL_COUNT.
            if (System.currentTimeMillis() - firstFinishTime > 3 * 24 * 60 * 60 * 1000 && totalCleaned > 0 && specialCount >= AppConstants.MIN_SPECIAL_COUNT) {
                if (RateManager.shouldShowRate()) {
                    RateManager.showRateDialog(this, 2);
                }
            }
        }
    }
}
