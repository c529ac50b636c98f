/*
 * Lists the installed user apps, lets the user sort them by update time, size or name, and opens
 * the system uninstall screen for a tapped row. initView fills appInfos, the list the adapter
 * shows. On Android O and later it reads each APK's file length directly. Earlier versions ask
 * PackageManager's hidden getPackageSizeInfo for each package and redraw once the last answer
 * arrives, and appInfos is the lock for those callbacks and the tab sorting. onActivityResult
 * compares the installed count with the saved one to decide whether an uninstall happened, then
 * drops the row and records its size as cleaned.
 */
package com.brilanor.supercleaner.module.appma;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.StatisticsReporter;
import com.brilanor.supercleaner.base.util.FileUtil;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.StatusBarUtil;
import com.brilanor.supercleaner.module.BaseActivity;
import com.brilanor.supercleaner.widget.CustomTitle;
import com.brilanor.supercleaner.widget.LinearLayoutManagerWrapper;

import java.io.File;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AppManagerActivity extends BaseActivity {
    @BindView(R.id.rv_app)
    RecyclerView mRecyclerView;
    @BindView(R.id.title_app)
    CustomTitle mTitle;
    @BindView(R.id.tab_app)
    TabLayout mTabLayout;
    @BindView(R.id.pb_app)
    ProgressBar mProgressBar;
    private List<PackageInfo> packages;
    private List<AppInfo> appInfos;
    private AppListAdapter adapter;
    private PackageManager packageManager;
    /**
     * Set by checkFirstLaunch: 0 when start_count is exactly 1, otherwise 1.
     */
    private int firstLaunch;
    /**
     * Package count at the last check, which onActivityResult uses to detect that an uninstall
     * went through.
     */
    private int installedCount;
    /**
     * Row of the last tap, so the result handler knows which entry to remove.
     */
    private int clickedPosition;
    /**
     * Number of size callbacks received so far; when it reaches packages.size(), the list is
     * sorted and shown.
     */
    private int statsCount;

    private void checkFirstLaunch() {
        if (SharedPrefs.getInt("start_count") == 1) {
            firstLaunch = 0;
        } else {
            firstLaunch = 1;
        }
    }

    /**
     * Sends the result-screen event with value 2, on back from the title bar or from the system
     * back key.
     */
    private void reportResultShown() {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("value", 2);
        StatisticsReporter.reportEventWithParams("sc_clean_result_show", eventValues);
    }

    public void loadAppSize(Context context, final PackageInfo packageInfo) {
        try {
            // Looked up by reflection because getPackageSizeInfo is not public API. If the lookup
            // or the call throws, the exception is printed and the package gets no row.
            Method getPackageSizeInfoMethod = PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            getPackageSizeInfoMethod.invoke(context.getPackageManager(), packageInfo.packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
                    // One package at a time: the observer is called on binder threads, and the
                    // tabs sort the same list on the UI thread.
                    synchronized (appInfos) {
                        statsCount++;
                        try {
                            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                            // A second filter on the system flags; for the pre-O path, initView
                            // has already removed such packages from packages.
                            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                                return;
                            }
                            AppInfo ai = new AppInfo();
                            String appName = applicationInfo.loadLabel(packageManager).toString();
                            ai.setName(appName);
                            ai.setIcon(applicationInfo.loadIcon(packageManager));
                            ai.setPackageName(packageInfo.packageName);
                            ai.setCodeSize(pStats.codeSize);
                            ai.setUpdateTime(packageInfo.lastUpdateTime);
                            // Size sums code, data and cache; for example, 20 MB of code, 5 MB of
                            // data and 1 MB of cache give 26 MB, the value the size tab sorts on.
                            ai.setSize(pStats.codeSize + pStats.dataSize + pStats.cacheSize);
                            // Inserting at 0 puts later answers first; the sort below sets the
                            // shown order once all have arrived.
                            appInfos.add(0, ai);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (statsCount == packages.size()) {
                            // Ascending by lastUpdateTime, the same order as the first tab. The
                            // adapter and progress bar are touched only through runOnUiThread.
                            Collections.sort(appInfos, (lhs, rhs) -> lhs.getUpdateTime() > rhs.getUpdateTime() ? 1 : (lhs.getUpdateTime() == rhs.getUpdateTime() ? 0 : -1));
                            runOnUiThread(() -> {
                                adapter.notifyDataSetChanged();
                                mProgressBar.setVisibility(View.GONE);
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_app_manager);
        StatusBarUtil.setStatusBar(this);
        ButterKnife.bind(this);
        mTitle.setTitle(getString(R.string.uninstall_app));
        mTitle.hideCb();
        mTitle.setOnBackClickListener(view -> {
            finish();
            reportResultShown();
        });
        mTitle.setOnDoubleClickListener(view -> mRecyclerView.scrollToPosition(0));
        mRecyclerView.setLayoutManager(new LinearLayoutManagerWrapper(this));
        // The tags 1, 2 and 3 are what onTabSelected switches on; any other tag leaves the order
        // unchanged.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.install_time).setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.app_size).setTag(2));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.app_app_name).setTag(3));
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                synchronized (appInfos) {
                    switch ((int) tab.getTag()) {
                        case 1:
                            // Ascending: update times 300, 100, 200 become 100, 200, 300.
                            Collections.sort(appInfos, (lhs, rhs) -> lhs.getUpdateTime() > rhs.getUpdateTime() ? 1 : (lhs.getUpdateTime() == rhs.getUpdateTime() ? 0 : -1));
                            break;
                        case 2:
                            // Arguments swapped, so the largest app comes first.
                            Collections.sort(appInfos, (lhs, rhs) -> Long.compare(rhs.getSize(), lhs.getSize()));
                            break;
                        case 3:
                            Collections.sort(appInfos, (lhs, rhs) -> {
                                // A Collator for the default locale orders names the way the
                                // user's language does, not by raw char codes.
                                Collator collator = Collator.getInstance(Locale.getDefault());
                                return collator.compare(lhs.getName(), rhs.getName());
                            });
                            break;
                        default:
                            break;
                    }
                }
                // Called after leaving the lock, on the UI thread where tab events arrive.
                adapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        checkFirstLaunch();
        // Created before any size request, since the callbacks lock on this list and the adapter
        // holds the same reference.
        appInfos = new ArrayList<>();
        adapter = new AppListAdapter(appInfos);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            clickedPosition = position;
            uninstallPackage(appInfos.get(position).getPackageName());
        });
        packageManager = getPackageManager();
        packages = packageManager.getInstalledPackages(0);
        installedCount = packages.size();
        // From Android O the reflective size call is not used. The size is the length of the APK
        // at publicSourceDir, so data and cache are not counted and the list is complete at once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            for (PackageInfo packageInfo : packages) {
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                    long codeSize = new File(applicationInfo.publicSourceDir).length();
                    AppInfo ai = new AppInfo();
                    String appName = applicationInfo.loadLabel(packageManager).toString();
                    ai.setName(appName);
                    ai.setIcon(applicationInfo.loadIcon(packageManager));
                    ai.setPackageName(packageInfo.packageName);
                    ai.setCodeSize(codeSize);
                    ai.setSize(codeSize);
                    ai.setUpdateTime(packageInfo.lastUpdateTime);
                    // No sort is applied on this path, so rows stay in reverse
                    // getInstalledPackages order.
                    appInfos.add(0, ai);
                }
            }
            adapter.notifyDataSetChanged();
            mProgressBar.setVisibility(View.GONE);
        } else {
            PackageInfo packageInfo;
            // Walking backwards lets remove drop items without shifting the ones not yet visited.
            // Besides system apps, this app's own package is dropped.
            for (int i = packages.size() - 1; i >= 0; i--) {
                packageInfo = packages.get(i);
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                    packages.remove(packageInfo);
                }
                if (packageInfo.packageName.equals(getPackageName())) {
                    packages.remove(packageInfo);
                }
            }
            for (PackageInfo pi : packages) {
                // One asynchronous request per remaining package; the list appears only when the
                // count of answers matches packages.size().
                loadAppSize(this, pi);
            }
        }
    }

    public void uninstallPackage(String packageName) {
        Intent uninstallIntent = new Intent();
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        uninstallIntent.setData(Uri.parse("package:" + packageName));
        // Request code 1 is the one onActivityResult checks.
        startActivityForResult(uninstallIntent, 1);
    }

    @Override
    protected boolean interceptBack() {
        reportResultShown();
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Success is judged only by the installed count. For example, 40 before and 39 now
            // removes the tapped row, adds its size to the cleaned total and lowers installedCount
            // to 39.
            if (resultCode == RESULT_CANCELED) {
                int currentCount = packageManager.getInstalledPackages(0).size();
                if (currentCount < installedCount) {
                    FileUtil.addCleanedSize(appInfos.remove(clickedPosition).getSize());
                    adapter.notifyDataSetChanged();
                    installedCount--;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
