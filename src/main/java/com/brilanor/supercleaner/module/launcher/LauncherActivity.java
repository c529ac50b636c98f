/*
 * Entry screen that sends the user on to the app manager or the home screen. `onCreate` sets the
 * restart guard to state 1 and reports storage and clean-up statistics before `super.onCreate`.
 * `initData` records the launch, hides the bottom button and asks for permissions; once that
 * callback runs, `initFragment` parses the optional JSON "param" extra into `zipMode` and
 * `pendingSize`, starts a package scan and network report, and adds a `LaunchAdFragment`. When
 * that fragment calls `onFinish2`, the screen routes on the parsed values and finishes.
 */
package com.brilanor.supercleaner.module.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.advert.launcher.LaunchAdFragment;
import app.common.base.report.tracker.LaunchTracker;
import app.base.BaseActivity;
import app.permission.PermissionGuard;

import butterknife.BindView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.AppRestartGuard;
import com.brilanor.supercleaner.base.util.DebugLog;
import com.brilanor.supercleaner.base.util.PackageScanner;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.base.util.StatisticsReporter;
import com.brilanor.supercleaner.module.app.AppManagerActivity;
import com.brilanor.supercleaner.module.main.HomeActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends BaseActivity implements LaunchAdFragment.AdFinishListener {

    @BindView(R.id.bt_start)
    Button mButtonStart;
    @BindView(R.id.tv_start_agreement)
    TextView mTextViewPrivacy;

    /**
     * Becomes true only when the param type is "zip" and there is enough space.
     */
    private boolean zipMode = false;
    /**
     * Stays -1 when there is no param, or when the JSON fails to parse before the size is read,
     * and is passed on unchanged.
     */
    private long pendingSize = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    private void initFragment() {
        parseIntent();
        PackageScanner.scanPackages(CleanApplication.getInstance());
        StatisticsReporter.reportNetworkStart();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment, new LaunchAdFragment());
        transaction.commit();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        String paramString = intent.getStringExtra("param");
        if (TextUtils.isEmpty(paramString)) return;
        DebugLog.log("param=" + paramString);
        try {
            JSONObject object = new JSONObject(paramString);
            String type = object.optString("type");
            // `optLong` gives 0 when "size" is absent.
            pendingSize = object.optLong("size");
            // Example with size 1000: with enough space it becomes 1100; without enough space a
            // "zip" type gives 1100 and any other type gives ceil(2100 + 30) = 2130. `zipMode` is
            // set only in this branch, so a "zip" param without enough space still routes to
            // `HomeActivity`.
            if (CleanApplication.isHasEnoughSpace()) {
                zipMode = type.equals("zip");
                pendingSize = (long) Math.ceil(pendingSize * 1.1);
            } else {
                if (type.equals("zip")) {
                    pendingSize = (long) Math.ceil(pendingSize * 1.1);
                } else {
                    pendingSize = (long) Math.ceil(pendingSize * 2.1 + 30.0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportStats() {
        // Free bytes on the data and external storage volumes, reported below divided by 1024.
        long data = Environment.getDataDirectory().getFreeSpace();
        long storage = Environment.getExternalStorageDirectory().getFreeSpace();
        HashMap<String, Object> params = new HashMap<>();
        // "2" when there is enough space and "1" otherwise; the second event uses the same
        // mapping.
        params.put("system", CleanApplication.isHasEnoughSpace() ? "2" : "1");
        params.put("data_room", String.valueOf(data / 1024));
        params.put("storage_room", String.valueOf(storage / 1024));
        StatisticsReporter.reportEventWithParams("jj_open", params);

        // These counters are read and then reset to 0 below, so each launch reports only what was
        // collected since the previous report.
        long app = SharedPrefs.getLong("clean_size1");
        long file = SharedPrefs.getLong("clean_size2");
        long num = SharedPrefs.getLong("num");

        params.clear();
        params.put("system", !CleanApplication.isHasEnoughSpace() ? "1" : "2");
        // `size1` is the combined total; the split into `size2` and `size3` is sent only when
        // there is enough space.
        params.put("size1", SizeFormatter.formatKilobytes(app + file));
        if (CleanApplication.isHasEnoughSpace()) {
            params.put("size2", SizeFormatter.formatKilobytes(app));
            params.put("size3", SizeFormatter.formatKilobytes(file));
        }
        params.put("num", String.valueOf(num));
        StatisticsReporter.reportEventWithParams("jj_result_game", params);

        SharedPrefs.putLong("clean_size1", 0);
        SharedPrefs.putLong("clean_size2", 0);
        SharedPrefs.putLong("num", 0);
    }

    @Override
    public void onFinish2() {
        // Zip mode opens the app manager with its flag set to true; otherwise the home screen gets
        // the same size.
        if (zipMode) {
            AppManagerActivity.start(this, pendingSize, true);
        } else {
            HomeActivity.launch(this, pendingSize);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The guard state and statistics are handled before `super.onCreate`, so they come ahead
        // of anything the base class does during creation.
        AppRestartGuard.getInstance().setState(1);
        reportStats();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean shouldConfirmExit() {
        return false;
    }

    @Override
    protected void initData() {
        LaunchTracker.onLaunch();
        bottomButton.setVisibility(View.GONE);
        // The package scan, the network report and the ad fragment are set up only from this
        // permission callback.
        PermissionGuard.create(this).request(this::initFragment);
    }
}
