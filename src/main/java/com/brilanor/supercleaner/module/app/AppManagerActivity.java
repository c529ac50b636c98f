/*
 * Lists installed apps for uninstalling and shows how full external storage is, plus the data
 * partition when that row is enabled. The app list comes from ResultViewModel records through
 * LiveData. Tapping a row uninstalls that one app, while the uninstall button walks the checked
 * apps one at a time through the system delete screen. Each return from that screen is judged
 * against the shared PackageScanner.packageCount; on success the stored cleaned total is updated,
 * the record is deleted and the storage bars are redrawn. When opened with isZip, a required size
 * in MB is checked against free data space, and leaving may offer a game screen instead.
 */
package com.brilanor.supercleaner.module.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import butterknife.BindView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.GameLauncher;
import com.brilanor.supercleaner.base.util.PackageScanner;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.base.util.StatisticsReporter;
import com.brilanor.supercleaner.base.util.ToastUtil;
import com.brilanor.supercleaner.data.appinfo.AppInfo;
import com.brilanor.supercleaner.module.result.ResultViewModel;
import com.brilanor.supercleaner.widget.DefaultDialog;
import com.brilanor.supercleaner.widget.LinearLayoutManagerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppManagerActivity extends BaseActivity {
    @BindView(R.id.rv_app)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_uninstall)
    TextView mUninstall;
    @BindView(R.id.rl_game)
    RelativeLayout mRLGame;

    /**
     * Kept in a field so the dialog's own button lambdas can dismiss it.
     */
    private androidx.appcompat.app.AlertDialog dialog;

    private ResultViewModel viewModel;
    private List<AppInfo> appList;
    private AppListAdapter adapter;

    /**
     * Queue for the batch uninstall. Index 0 is the app whose delete screen is open;
     * onActivityResult removes it and uninstallNext starts the next one.
     */
    private List<AppInfo> selectedList;
    private AppInfo selectedApp;
    private PackageManager packageManager;
    /**
     * Collected until onStop reports them, then cleared.
     */
    private List<AppInfo> uninstalledList = new ArrayList<>(); // 已完成卸载的软件

    private boolean isZip;
    /**
     * Stays -1 when the caller passed no size, which also hides the game row.
     */
    private long requiredSize; // 所需空间，单位：m

    /**
     * size is in MB; isZip makes the screen check it against free data space.
     */
    public static void start(Context context, long size, boolean isZip) {
        Intent intent = new Intent(context, AppManagerActivity.class);
        intent.putExtra("size", size);
        intent.putExtra("isZip", isZip);
        context.startActivity(intent);
    }

    private void initViewModel() {
        packageManager = getPackageManager();
        selectedList = new ArrayList<>();
        appList = new ArrayList<>();

        viewModel = ViewModelProviders.of(this).get(ResultViewModel.class);
        // The observer refills appList in place because the adapter holds that same list object.
        viewModel.getRecords().observe(this, records -> {
            if (records != null) {
                if (records.size() == 0) {
                    // An empty list ends the screen, first opening the game screen in isZip mode.
                    if (isZip) {
                        GameLauncher.launch(this);
                    }
                    finish();
                }

                appList.clear();
                appList.addAll(records);
                adapter.notifyDataSetChanged();

                updateUninstallButton();
            }
        });

    }

    private void initViews() {
        bottomButton.setText("软件卸载");
        // Shown only when a size was given, since requiredSize otherwise keeps its -1 default.
        mRLGame.setVisibility(requiredSize != -1 ? View.VISIBLE : View.GONE);
        mRLGame.setOnClickListener(v -> GameLauncher.launch(this));

        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new AppListAdapter(appList);
        mRecyclerView.setAdapter(adapter);
        // A row tap uninstalls just that app under request code 2, separate from the checked
        // queue.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            selectedApp = appList.get(position);
            uninstallCurrent();
        });

        adapter.setOnItemChildClickListener((adapter, view, i) -> {
            // Copies the checkbox state into the item, since binding redraws the checkbox from
            // isSelected.
            appList.get(i).setSelected(((CheckBox) view).isChecked());
            updateUninstallButton();
        });

        mUninstall.setOnClickListener(v -> {
            // Rebuilt from the current checks on each tap, in list order.
            selectedList.clear();
            for (AppInfo appInfo : appList) {
                if (appInfo.isSelected())
                    selectedList.add(appInfo);
            }

            uninstallNext();
        });

        updateStorageInfo();
    }

    private void updateUninstallButton() {
        long size = 0;
        for (AppInfo appInfo : appList) {
            if (appInfo.isSelected()) {
                size += appInfo.getSize();
            }
        }

        // Disabled while the selected total is 0, for example when nothing is checked.
        mUninstall.setEnabled(size != 0);
        mUninstall.setText("卸载（" + SizeFormatter.formatSize(size) + "）");
    }

    private void updateStorageInfo() {
        File sdcardPath = Environment.getExternalStorageDirectory();
        long sdcardTotal = sdcardPath.getTotalSpace();
        long sdcardFree = sdcardPath.getFreeSpace();
        // Usage in hundredths of a percent. With 64 GB total and 16 GB free, 48 * 10000 / 64 =
        // 7500, so the bar (max 10000) shows 75%.
        int usedSpace = (int) (((sdcardTotal - sdcardFree) * 10000) / sdcardTotal);

        TextView desTextView = findViewById(R.id.tv_des_storage);
        desTextView.setText(String.format("%s可用/总容积%s", SizeFormatter.formatSize(sdcardFree), SizeFormatter.formatSize(sdcardTotal)));

        ProgressBar storageStatus = findViewById(R.id.pb_status_storage);
        storageStatus.setMax(10000);
        storageStatus.setProgress(usedSpace);

        Drawable drawable;
        // The bar turns red when more than 95% is used, or, outside isZip mode, when the required
        // MB exceed free external space. For example, 500 MB is 500 * 1024 * 1024 = 524288000
        // bytes.
        if (usedSpace > 9500 || (!isZip && requiredSize * 1024 * 1024 > sdcardFree)) {
            drawable = getResources().getDrawable(R.drawable.progress_storage_status_red);
        } else {
            drawable = getResources().getDrawable(R.drawable.progress_storage_status);
        }

        // The new drawable takes the bounds of the bar's existing indeterminate drawable so it
        // fills the same area.
        drawable.setBounds(storageStatus.getIndeterminateDrawable().getBounds());
        storageStatus.setProgressDrawable(drawable);

        View dataPath = findViewById(R.id.rl_data);
        // The data partition row appears only when CleanApplication.isHasEnoughSpace() is true.
        if (CleanApplication.isHasEnoughSpace()) {
            dataPath.setVisibility(View.VISIBLE);

            File data = Environment.getDataDirectory();
            long total = data.getTotalSpace();
            long free = data.getFreeSpace();
            long used = total - free;

            desTextView = findViewById(R.id.tv_des_data);
            desTextView.setText(String.format("%s可用/总容积%s", SizeFormatter.formatSize(free), SizeFormatter.formatSize(total)));

            storageStatus = findViewById(R.id.pb_status_data);
            storageStatus.setMax(10000);
            storageStatus.setProgress((int) ((used * 10000) / total));

            // Here the required size is checked against free data space in both modes.
            if ((int) ((used * 10000) / total) > 9500 || requiredSize * 1024 * 1024 > free) {
                drawable = getResources().getDrawable(R.drawable.progress_storage_status_red);
            } else {
                drawable = getResources().getDrawable(R.drawable.progress_storage_status);
            }
            drawable.setBounds(storageStatus.getIndeterminateDrawable().getBounds());
            storageStatus.setProgressDrawable(drawable);
        } else {
            dataPath.setVisibility(View.GONE);
        }
    }

    private void showStorageDialog() {
        // Shortfall in bytes: with 500 MB required and 200 MB free, this is 300 MB.
        long size = requiredSize * 1024 * 1024 - Environment.getDataDirectory().getFreeSpace();
        dialog = new DefaultDialog(this).setContent("仍需" + SizeFormatter.formatSize(size) + "系统存储空间，发现大量不常用游戏，是否立即查看？")
                .setRightButton("查看", v -> {
                    dialog.dismiss();
                    GameLauncher.launch(this);
                }).setLeftButton("退出", v -> {
                    dialog.dismiss();
                    finish();
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // an app counts as uninstalled when the installed package count has dropped
        if (requestCode == 1) {
            // Removed whether or not the uninstall went through, so a cancelled app is skipped and
            // the queue still moves on.
            AppInfo removeCurrent = selectedList.remove(0);
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            if (packages.size() < PackageScanner.packageCount) {
                appList.remove(removeCurrent);
                uninstalledList.add(removeCurrent);

                long size = SharedPrefs.getLong("clean_size2");
                // Adds the freed size to the running total kept under "clean_size2".
                SharedPrefs.putLong("clean_size2", size + removeCurrent.getSize());
                viewModel.deleteRecord(removeCurrent);

                // Lowered so the next comparison uses the new count; without this, a later cancel
                // would look like a success.
                PackageScanner.packageCount -= 1;

                updateStorageInfo();
            }
            // Continues the batch; once the queue is empty, uninstallNext does nothing.
            uninstallNext();
        }

        if (requestCode == 2) {
            List<PackageInfo> packages = packageManager.getInstalledPackages(0);
            if (packages.size() < PackageScanner.packageCount) {
                // Uses the same success test and bookkeeping as the batch path, but for the tapped
                // app and without continuing a queue.
                viewModel.deleteRecord(selectedApp);

                uninstalledList.add(selectedApp);
                long size = SharedPrefs.getLong("clean_size2");
                SharedPrefs.putLong("clean_size2", size + selectedApp.getSize());

                PackageScanner.packageCount -= 1;

                updateStorageInfo();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Reports and counts only if something was uninstalled since the last stop. Clearing
        // afterwards stops the same apps from being counted twice.
        if (uninstalledList.size() != 0) {
            long size = 0;
            for (AppInfo appInfo : uninstalledList) {
                size += appInfo.getSize();
            }

            Map<String, Object> params = new HashMap<>();
            params.put("size", SizeFormatter.formatKilobytes(size));
            params.put("num", uninstalledList.size());
            StatisticsReporter.reportEventWithParams("jj_result_uninstall_detail", params);
            // Adds to the lifetime count kept under "num".
            SharedPrefs.putLong("num", SharedPrefs.getLong("num") + uninstalledList.size());

            uninstalledList.clear();
        }
    }

    @Override
    protected void closePage() {
        // In isZip mode, leaving while free data space is still below the requirement shows the
        // game dialog instead of finishing.
        if (isZip && Environment.getDataDirectory().getFreeSpace() < requiredSize * 1024 * 1024)
            showStorageDialog();
        else
            finish();

    }

    @Override
    protected void initData() {
        // The extras are read first because initViews and updateStorageInfo depend on them.
        requiredSize = getIntent().getLongExtra("size", -1);
        isZip = getIntent().getBooleanExtra("isZip", false);
        if (isZip) {
            long size = requiredSize * 1024 * 1024;
            long freeSpace = Environment.getDataDirectory().getFreeSpace();
            if (size > freeSpace) {
                ToastUtil.showToast("系统存储空间严重不足，建议卸载软件！");
            }
        }

        // initViewModel must come first: it creates appList, which initViews hands to the adapter.
        initViewModel();
        initViews();
        updateUninstallButton();
    }

    @Override
    protected boolean shouldConfirmExit() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_manager;
    }

    public void uninstallCurrent() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + selectedApp.getPackageName()));
        // Request code 2 marks a single-app uninstall in onActivityResult.
        startActivityForResult(intent, 2);
    }

    public void uninstallNext() {
        // Starts the delete screen for the head of the queue. The head stays in the list until
        // onActivityResult removes it.
        if (selectedList.size() != 0) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DELETE);
            intent.setData(Uri.parse("package:" + selectedList.get(0).getPackageName()));
            startActivityForResult(intent, 1);
        }
    }
}
