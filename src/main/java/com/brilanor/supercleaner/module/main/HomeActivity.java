/*
 * Runs the home screen that scans for junk and then cleans it. initData reads the required free
 * space, builds the list over the shared ScanResult singleton and starts the general scan through
 * the presenter, which reports back through the SweepView callbacks. The list keeps three default
 * groups at its end and inserts per-package items at its start, so group callbacks find groups by
 * counting back from the end. When the general scans finish, the special scan starts, and only its
 * completion sets scanFinished. That flag unlocks item clicks, check boxes and the clean action.
 * Closing the page first checks storage against the required size, then asks before exiting.
 */
package com.brilanor.supercleaner.module.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.base.BaseActivity;

import butterknife.BindView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.AnimHelper;
import com.brilanor.supercleaner.base.util.DensityUtil;
import com.brilanor.supercleaner.base.util.DisplayNavigator;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.apps.Checkable;
import com.brilanor.supercleaner.data.apps.JunkGroup;
import com.brilanor.supercleaner.data.apps.PackageJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.brilanor.supercleaner.lib.rate.RateManager;
import com.brilanor.supercleaner.module.detail.DetailActivity;
import com.brilanor.supercleaner.module.result.ResultActivity;
import com.brilanor.supercleaner.widget.DefaultDialog;
import com.brilanor.supercleaner.widget.JunkView;
import com.brilanor.supercleaner.widget.LinearLayoutManagerWrapper;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class HomeActivity extends BaseActivity implements SweepView {

    @BindView(R.id.iv_fun_home) ImageView mFun;
    @BindView(R.id.iv_fun_bg_home) ImageView mFunBg;

    @BindView(R.id.jv_home) JunkView mJunkView;
    @BindView(R.id.iv_menu) ImageView mMenu; // 菜单
    @BindView(R.id.recyclerview_home_result) RecyclerView mRecyclerView; // 扫描结果列表

    @BindView(R.id.tv_size_home) TextView mSize; // 中央扫描大小
    @BindView(R.id.tv_size_home_section) TextView mSizeSection; // 底部大小 mSize 和 mSizeSection 是一样的
    @BindView(R.id.pb_home_section) ProgressBar mProgressBarSection; // 部分加载动画
    @BindView(R.id.cb_home_section) CheckBox mCheckBoxSection; // 全选

    @BindView(R.id.bt_home_bottom_clean) Button mButtonClean; // 清理按钮

    /**
     * Set in initModels, and nulled in onDestroy after the scan is stopped.
     */
    private SweepContract cleanPresenter;
    /**
     * Shared singleton whose junkItems list backs the adapter, so every add or remove here is
     * followed by the matching adapter notify call.
     */
    private ScanResult junkData;
    private HomeContentAdapter junkAdapter;

	private PopupWindow menuPopup; // 菜单
    private androidx.appcompat.app.AlertDialog sdCardFullDialog;
    private androidx.appcompat.app.AlertDialog systemFullDialog;
    private androidx.appcompat.app.AlertDialog scanExitDialog;

    /**
     * Becomes true only in onSpecialScanFinished. Until then item and check box clicks are
     * ignored, and the clean button stops the scan instead of cleaning.
     */
    private boolean scanFinished;
    /**
     * Counts special items that did not merge into the head item; saved as special_count when the
     * special scan ends.
     */
    private int mJunkCount;
    /**
     * Timestamps that limit head-row and size-text refreshes to at most one per 10 ms.
     */
    private long lastItemUpdateTime, lastSizeUpdateTime;
    /**
     * Required free space in MB from the size extra, or -1 when none was passed.
     */
    private long requiredFreeMb;

    // ------------------------------------------------------------------------
    //                              启动方法
    // ------------------------------------------------------------------------

    /**
     * 首页启动
     */
    public static void launch(Context context, long requiredFreeMb) {
        // The size extra is read back as requiredFreeMb and later handed on to SweeperActivity or
        // ResultActivity.
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("size", requiredFreeMb);
        context.startActivity(intent);
    }

    private void startScan() {
        // Starts only the general scans; the special scan follows from onAllScansFinished.
        cleanPresenter.startOtherScan();
        AnimHelper.startRotateLoading(mFun);
        mJunkView.start();
    }

    // ------------------------------------------------------------------------
    //                              启动时构造
    // ------------------------------------------------------------------------

    /**
     * 初始化参数
     */
    private void initModels() {
        cleanPresenter = new SweepPresenter(this);
        junkData = ScanResult.getInstance();
    }

    private void addDefaultItems() {
        // Clears the shared result first so an earlier scan leaves nothing behind. The order of
        // the three groups matters: type 1 addresses the last (garbage_pack), type 2 the middle
        // (unloading) and type 3 the first (system_cache).
        junkData.clearAll();
        junkData.junkItems.add(new JunkGroup(getString(R.string.system_cache), getResources().getDrawable(R.mipmap.other_item_cache)));
        junkData.junkItems.add(new JunkGroup(getString(R.string.unloading), getResources().getDrawable(R.mipmap.other_item_unloading)));
        junkData.junkItems.add(new JunkGroup(getString(R.string.garbage_pack), getResources().getDrawable(R.mipmap.other_item_app)));
    }

    /**
     * 设置清理按钮
     */
    private void setupCleanButton() {
        mButtonClean.setOnClickListener(v -> {
            if (scanFinished) {
                // Disabling the button keeps a second tap from starting another clean. The sweeper
                // screen gets the original size extra.
                mButtonClean.setEnabled(false);
                cleanPresenter.startClean();
                SweeperActivity.start(HomeActivity.this, getIntent().getLongExtra("size", -1));
            } else {
                // Before the scan ends, the same button stops the scan.
                cleanPresenter.stopScan(true);
            }
        });
    }

    /**
     * 设置列表内容
     */
    private void setupRecyclerView() {
        bottomButton.setText("清理加速");
        mMenu.setOnClickListener(v -> toggleMenuPopup());
        mCheckBoxSection.setOnClickListener(v -> {
            if (scanFinished) {
                // Copies the section box's new state to every checkable item, recomputing the
                // button total and redrawing the list as it goes.
                for (MultiItemEntity obj : junkData.junkItems) {
                    if (obj instanceof Checkable) {
                        ((Checkable) obj).setChecked(mCheckBoxSection.isChecked());
                        updateCleanButton();
                        junkAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // add 3 default items
        addDefaultItems();
        LinearLayoutManagerWrapper linearLayoutManager = new LinearLayoutManagerWrapper(HomeActivity.this, RecyclerView.VERTICAL, false);
        // The cast below assumes the default item animator is a SimpleItemAnimator. Turning off
        // change animations stops rows from cross-fading on each notifyItemChanged during the
        // scan.
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        junkAdapter = new HomeContentAdapter(junkData.junkItems);
        junkAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (!scanFinished) return;
            DetailActivity.start(this, position);
        });
        // The child view is taken to be the row's check box. Its new state goes to the item, then
        // the button total and the section box are brought in line.
        junkAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (!scanFinished) return;
            Object item = junkData.junkItems.get(position);
            if (item instanceof Checkable) {
                ((Checkable) item).setChecked(((CheckBox)view).isChecked());
                junkAdapter.notifyDataSetChanged();
            }
            updateCleanButton();
            syncSectionCheckBox();
        });
        mRecyclerView.setAdapter(junkAdapter);
        // A 10 dp empty footer leaves space below the last row.
        View footerView = new View(HomeActivity.this);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(10.0F)));
        junkAdapter.addFooterView(footerView);
    }

    /**
     * 更新清理按钮
     */
    private void updateCleanButton() {
        // Sums only checked sizes: a group with 5 MB checked and a package with 2 MB checked give
        // 7 MB. A total of 0 disables the button.
        long totalSize = 0;
        for (MultiItemEntity obj : junkData.junkItems) {
            if (obj instanceof JunkGroup) {
                totalSize += ((JunkGroup) obj).getCheckedSize();
            }
            if (obj instanceof PackageJunk) {
                totalSize += ((PackageJunk) obj).getCheckedSize();
            }
        }
        mButtonClean.setEnabled(totalSize != 0);
        mButtonClean.setText(String.format(getString(R.string.button_clean), SizeFormatter.formatSize(totalSize)));
    }

    /**
     * 更新全选
     */
    private void syncSectionCheckBox() {
        // Checked only when no checkable item is unchecked; a list with no checkable items leaves
        // it checked.
        for (MultiItemEntity obj : junkData.junkItems) {
            if (obj instanceof Checkable) {
                if (!((Checkable) obj).isChecked()) {
                    mCheckBoxSection.setChecked(false);
                    return;
                }
            }
        }
        mCheckBoxSection.setChecked(true);
    }

    /**
     * 更新大小数量
     */
    private void refreshSizeTexts() {
        // Records the time that onJunkSizeUpdated compares against, so any call here also restarts
        // the size throttle.
        lastSizeUpdateTime = System.currentTimeMillis();
        mSize.setText(SizeFormatter.formatSize(junkData.junkTotalSize));
        mSizeSection.setText(SizeFormatter.formatSize(junkData.junkTotalSize));
    }

    // ------------------------------------------------------------------------
    //                      更改列表内容 数量 或 分类
    // ------------------------------------------------------------------------

    /**
     * 更新分类 比如garbage_pack缓存 等
     */
    @Override
    public void onScanTypeFinished(int type) {
        // type counts from the end of the list. For example, with 7 items and type 3,
        // realIndex is 4, the first default group.
        int realIndex = junkData.junkItems.size() - type;
        Object item = junkData.junkItems.get(realIndex);
        if (item instanceof JunkGroup) {
            JunkGroup junkGroup = (JunkGroup) item;
            // The finished group is expanded so its apps show once its type is done.
            junkGroup.expanded = true;
            // Only the last group, reached by type 1, is sorted by app name using a Chinese-locale
            // collator.
            if (realIndex == junkData.junkItems.size() - 1) {
                // sort
                List<AppJunk> merged = junkGroup.apps;
                // Sorting a copy and then refilling the original keeps the group's own list
                // instance.
                List<AppJunk> sorted = new ArrayList<>(merged);
                final Collator collator = Collator.getInstance(Locale.CHINA);
                Collections.sort(sorted, (o1, o2) -> collator.compare(o1.appName, o2.appName));
                merged.clear();
                merged.addAll(sorted);
            }
            junkAdapter.notifyItemChanged(realIndex);
        }
    }

    @Override
    public void onJunkSizeUpdated(long size) {
        // Every report is added to the total; only the text refresh is throttled. A report
        // arriving within 10 ms of the last refresh shows with a later one, or in finishScan.
        junkData.junkTotalSize += size;
        if (System.currentTimeMillis() - lastSizeUpdateTime > 10) {
            refreshSizeTexts();
        }
    }

    @Override
    public void onJunkItemFound(AppJunk junkItem) {
        // Adds the item's size, not a count of one, to junkCount.
        junkData.junkCount += junkItem.size;
        // Counts from the end as onScanTypeFinished does. Type 2 lands on the second-to-last
        // group, which takes the app through mergeApp; other types append it directly.
        int pos = junkData.junkItems.size() - junkItem.type;
        Object item = junkData.junkItems.get(pos);
        if (item instanceof JunkGroup) {
            if (pos == junkData.junkItems.size() - 2) {
                ((JunkGroup) item).mergeApp(junkItem);
            } else {
                ((JunkGroup) item).apps.add(junkItem);
            }
        }
        junkAdapter.notifyItemChanged(pos);
    }

    @Override
    public boolean onSpecialItemFound(JunkFile junkItem) {
        // Package items always go to index 0, so only the head item can be the package now being
        // reported.
        if (junkData.junkItems.size() > 0) {
            Object headItem = junkData.junkItems.get(0);
            if (headItem instanceof PackageJunk) {
                if (TextUtils.equals(((PackageJunk) headItem).packageName, junkItem.getPackageName())) {
                    ((PackageJunk) headItem).addFile(junkItem);
                    // Files for the same package redraw the head row at most once per 10 ms.
                    // Returning true tells the caller the file joined an existing item.
                    if (System.currentTimeMillis() - lastItemUpdateTime > 10) {
                        lastItemUpdateTime = System.currentTimeMillis();
                        junkAdapter.notifyItemChanged(0);
                    }
                    return true;
                }
                ((PackageJunk) headItem).expanded = true;
                junkAdapter.notifyItemChanged(0);
            }
        }
        mJunkCount++;
        PackageJunk item = PackageJunk.create(junkItem);
        // When create returns null, nothing is inserted, but mJunkCount has already grown.
        if (item == null) return false;
        junkData.junkItems.add(0, item);
        junkAdapter.notifyItemInserted(0);
        // Scrolling to the top keeps the newest package in view.
        mRecyclerView.scrollToPosition(0);
        return false;
    }

    /**
     * 特殊扫描完成
     */
    @Override
    public void onSpecialScanFinished() {
        // Must be set before finishScan, which returns at once otherwise.
        scanFinished = true;
        SharedPrefs.putInt("special_count", mJunkCount);
        finishScan();
    }

    /**
     * 所有扫描完成
     */
    @Override
    public void onAllScansFinished() {
        // start scan special
        cleanPresenter.startSpecialScan();
    }

    /**
     * 结束扫描
     */
    private void finishScan() {
        if (!scanFinished) return;
        // remove empty items
        int size = junkData.junkItems.size();
        // Visits the last three positions, the default groups, from the end down, so a removal
        // never shifts an index still to visit. With 5 items it checks 4, 3 and 2, which requires
        // at least three items.
        for (int i = size - 1; i >= size - 3; i--) {
            Object item = junkData.junkItems.get(i);
            if (item instanceof JunkGroup && ((JunkGroup) item).getTotalSize() == 0) {
                junkData.junkItems.remove(item);
                junkAdapter.notifyItemRemoved(i);
            }
        }
        // If nothing was found, the result screen opens directly and this page closes.
        if (junkData.junkTotalSize == 0) {
            ResultActivity.start(this, getIntent().getLongExtra("size", -1));
            finish();
        } else {
            // Index 0 holds a package item only if a special item was found; a default group there
            // is left as it is.
            Object item = junkData.junkItems.get(0);
            if (item instanceof PackageJunk) {
                ((PackageJunk) item).expanded = true;
                junkAdapter.notifyItemChanged(0);
            }
            AnimHelper.playRotateEnd(mFun);
            mJunkView.stop();
            updateCleanButton();
            mRecyclerView.scrollToPosition(0);
            mCheckBoxSection.setVisibility(View.VISIBLE);
            mProgressBarSection.setVisibility(View.GONE);
            // Set true when any checkable item is unchecked, so the section box ends up checked
            // only if all are.
            boolean hasJunkItem = false;
            for (MultiItemEntity obj : junkData.junkItems) {
                if (obj instanceof Checkable && !((Checkable) obj).isChecked()) {
                    hasJunkItem = true;
                }
            }
            mCheckBoxSection.setChecked(!hasJunkItem);
            refreshSizeTexts();
        }
    }

    // ------------------------------------------------------------------------
    //                                额外
    // ------------------------------------------------------------------------

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the whole list, and after the scan the button total, so any change to the shared
        // items since the page was last shown appears.
        if (junkAdapter != null) {
            junkAdapter.notifyDataSetChanged();
        }
        if (scanFinished) {
            updateCleanButton();
        }
        // Restores the shared result before refreshSizeTexts reads it.
        if (junkData == null) {
            junkData = ScanResult.getInstance();
        }
        refreshSizeTexts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running scan before dropping the presenter.
        if (cleanPresenter != null) {
            cleanPresenter.stopScan(false);
            cleanPresenter = null;
        }
    }

    // ------------------------------------------------------------------------
    //                                退出提示
    // ------------------------------------------------------------------------

    /**
     * 显示退出提示
     */
    @Override
    protected void closePage() {
        // Storage checks run only when a size was passed. For example, requiredFreeMb 200 needs
        // 209,715,200 free bytes on external storage.
        if (requiredFreeMb != -1) {
            long sdRemain = Environment.getExternalStorageDirectory().getFreeSpace();
            if (sdRemain < requiredFreeMb * 1024 * 1024) {
                showSdCardFullDialog();
                return;
            }
            // When the application flag allows, the data partition must also hold requiredFreeMb /
            // 1.1 + 30 MB, truncated: 200 gives 181.8 + 30, so 211 MB.
            if (CleanApplication.isHasEnoughSpace()) {
                long systemRemain = Environment.getDataDirectory().getFreeSpace();
                long requiredSystem = (long) (requiredFreeMb / 1.1 + 30);
                if (systemRemain < requiredSystem * 1024 * 1024) {
                    showSystemFullDialog(requiredSystem);
                    return;
                }
            }
        }
        // With no size given, or enough space on both, the plain exit prompt is shown.
        showExitConfirmDialog();
    }

    /**
     * 显示存储卡内存提示
     */
    private void showSdCardFullDialog() {
        // Shortfall in bytes, from a fresh free-space reading: required bytes minus what is free
        // now.
        long realRequire = requiredFreeMb * 1024 * 1024 - Environment.getExternalStorageDirectory().getFreeSpace();
        sdCardFullDialog = new DefaultDialog(this)
                .setContent("您仍需释放" + SizeFormatter.formatSize(realRequire) + "内部存储空间才能完成更新，是否确认退出？")
                .setLeftButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sdCardFullDialog.dismiss();
                        HomeActivity.this.finish();
                    }
                })
                .setRightButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sdCardFullDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 显示系统存储提示
     */
    private void showSystemFullDialog(long requiredSystem) {
        // Same shortfall as the storage-card case, measured on the data partition against the
        // requirement passed in.
        long realRequire = requiredSystem * 1024 * 1024 - Environment.getDataDirectory().getFreeSpace();
        systemFullDialog = new DefaultDialog(this)
                .hideKey()
                .setContent("您仍需释放" + SizeFormatter.formatSize(realRequire) + "系统存储空间才能完成更新，是否确认退出？")
                .setLeftButton("确定", v -> {
                    systemFullDialog.dismiss();
                    finish();
                })
                .setRightButton("取消", v -> systemFullDialog.dismiss())
                .show();
    }

    /**
     * Confirm to exit
     */
    private void showExitConfirmDialog() {
        // The message and the left button depend on scanFinished; both variants share the cancel
        // button.
        scanExitDialog = (!scanFinished ?
                new DefaultDialog(this)
                        .setContent("扫描进行中，退出会中断扫描，确认要退出扫描吗？")
                        .setLeftButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scanExitDialog.dismiss();
                                finish();
                            }
                        }) :
                new DefaultDialog(this)
                        .setContent(SizeFormatter.formatSize(junkData.junkTotalSize) + "垃圾待清理，是否确认退出？")
                        .setLeftButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scanExitDialog.dismiss();
                                finish();
                            }
                        }))
                .setRightButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        scanExitDialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    protected boolean shouldConfirmExit() {
        // True only when no size extra was passed.
        return requiredFreeMb == -1;
    }

    /**
     * 开启或关闭菜单
     */
    private void toggleMenuPopup() {
        // Built once on first use and reused; later calls only show or dismiss it.
        if (menuPopup == null) {
            View popContent = LayoutInflater.from(this).inflate(R.layout.popup_menu, null);
            menuPopup = new PopupWindow(this);
            menuPopup.setFocusable(true);
            menuPopup.setBackgroundDrawable(new PaintDrawable());
            menuPopup.setContentView(popContent);
            menuPopup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            menuPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            TextView versionView = popContent.findViewById(R.id.menu_version);
            versionView.setText("V1.1.15");
            popContent.findViewById(R.id.menu_rate).setOnClickListener(v -> {
                menuPopup.dismiss();
                RateManager.showRateDialog(HomeActivity.this, 3);
            });
            popContent.findViewById(R.id.menu_ux_improvement).setOnClickListener(v -> {
                menuPopup.dismiss();
                // Codes 103 and 102 are the display types that DisplayActivity.setupContent
                // handles.
                DisplayNavigator.openDisplay(HomeActivity.this, 103);
            });
            popContent.findViewById(R.id.menu_terms_and_privacy_policy).setOnClickListener(v -> {
                menuPopup.dismiss();
                DisplayNavigator.openDisplay(HomeActivity.this, 102);
            });
        }
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        } else {
            // Shown below the menu icon, shifted 50 dp to the left.
            menuPopup.showAsDropDown(mMenu, -DensityUtil.dp2px(50.0F), 0);
        }
    }

    // ------------------------------------------------------------------------
    //                                重载
    // ------------------------------------------------------------------------


    @Override
    protected void initData() {
        // A missing size extra gives -1, which turns off the storage checks in closePage.
        requiredFreeMb = getIntent().getLongExtra("size", -1);
        bottomButton.setVisibility(View.GONE);
        // Order matters: the presenter and data exist before the list is built, and the list
        // before scanning starts, because scan callbacks update the adapter.
        initModels();
        setupRecyclerView();
        setupCleanButton();
        startScan();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

}
