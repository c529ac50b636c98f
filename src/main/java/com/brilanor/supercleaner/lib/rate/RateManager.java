/*
 * Decides whether the rating prompt may appear and carries out its outcomes. Two stored flags gate
 * the prompt: a permanent never-show flag and a per-version one, which resetForNewVersion clears
 * when the stored version code differs from a fixed one. Opening the store tries each known store
 * app in list order and falls back to a web page; the in-app route starts RateActivity. All state
 * lives in SharedPrefs, so these static methods share it across screens and launches.
 */
package com.brilanor.supercleaner.lib.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RateManager {
	/**
	 * Order matters: the first installed package in this list is used.
	 */
	private static final List<String> marketPackages = new ArrayList<>();

	static {
		marketPackages.add("com.huawei.appmarket");
		marketPackages.add("com.baidu.appsearch");
		marketPackages.add("com.tencent.android.qqdownloader");
		marketPackages.add("com.qihoo.appstore");
		marketPackages.add("com.xiaomi.market");
		marketPackages.add("com.oppo.market");
		marketPackages.add("com.bbk.appstore");
		marketPackages.add("com.wandoujia.phoenix2");
		marketPackages.add("cn.goapk.market");
		marketPackages.add("com.pp.assistant");
		marketPackages.add("com.lenovo.leos.appstore");
		marketPackages.add("com.sogou.appmall");
		marketPackages.add("com.mumayi.market.ui");
		marketPackages.add("com.coolapk.market");
	}

	private static PackageInfo findMarketApp(PackageManager pm) {
		for (String marketPackage : marketPackages) {
			// If none is installed, the loop ends and null tells the caller to use the web
			// fallback.
			PackageInfo marketPackageInfo = getPackageInfoOrNull(pm, marketPackage);
			if (marketPackageInfo != null) return marketPackageInfo;
		}
		return null;
	}

	private static PackageInfo getPackageInfoOrNull(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0);
		} catch (Exception ignored) {
			return null;
		}
	}

	public static void openRateScreen(Activity activity) {
		// A null activity, for example from getActivity() on a detached fragment, is ignored.
		if (activity != null) {
			Intent intent = new Intent(activity, RateActivity.class);
			activity.startActivity(intent);
		}
	}

	private static void openStoreListing(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo marketPackageInfo = findMarketApp(pm);
		if (marketPackageInfo != null) {
			// The market details URI carries this app's own package name, and setPackage pins the
			// intent to the found store so only that store handles it.
			openMarketApp(context, marketPackageInfo.packageName, context.getPackageName());
		} else {
			String storeLink = "http://android.myapp.com/myapp/detail.htm?apkName=" + context.getPackageName();
			openUrl(context, storeLink);
		}
	}

	public static void openUrl(Context context, String url) {
		try {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// NEW_TASK is needed because the context may be the application rather than an
			// activity. Failures such as no handler are printed and swallowed.
			viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(viewIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void openMarketApp(Context context, String marketPackage, String packageName) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
			intent.setPackage(marketPackage);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void showRateDialog(AppCompatActivity activity, int flag) {
		RateDialogFragment ratingDialogFragment = new RateDialogFragment();
		Bundle args = new Bundle();
		args.putInt("flag", flag);
		ratingDialogFragment.setArguments(args);
		// Showing and reporting "fivestar_show" happen together, so each show is counted once with
		// its flag value.
		ratingDialogFragment.show(activity.getSupportFragmentManager(), "RateDialogFragment");

		HashMap<String, Object> params = new HashMap<>();
		params.put("value", String.valueOf(flag));

		StatisticsReporter.reportEventWithParams("fivestar_show", params);
	}

	public static void setVersionNeverShow(boolean neverShow) {
		SharedPrefs.putBoolean("key_current_version_never_show", neverShow);
	}

	public static boolean shouldShowRate() {
		boolean neverShow = SharedPrefs.getBoolean("key_never_show");
		boolean versionNeverShow = SharedPrefs.getBoolean("key_current_version_never_show");
		// Either flag on its own hides the prompt.
		return !neverShow && !versionNeverShow;
	}

	public static void setNeverShow(boolean neverShow) {
		SharedPrefs.putBoolean("key_never_show", neverShow);
	}

	private static boolean isVersionOutdated() {
		int cachedVerison = SharedPrefs.getInt("key_app_version_code");
		// Any stored code other than this fixed one counts as outdated.
		return cachedVerison != 1115;
	}

	public static void openStoreForRating() {
		// Uses the application context, so it still works after the calling dialog is dismissed;
		// the NEW_TASK flags set further down make that start legal.
		Context context = CleanApplication.getInstance();
		openStoreListing(context);
	}

	public static void resetForNewVersion() {
		// Runs once per version: storing the fixed code makes later calls skip this block. Besides
		// re-allowing the per-version prompt, it zeroes "open_time" and "first_clean_finish_time";
		// the permanent never-show flag is left as it is.
		if (isVersionOutdated()) {
			SharedPrefs.putInt("open_time", 0);
			SharedPrefs.putLong("first_clean_finish_time", 0L);
			SharedPrefs.putInt("key_app_version_code", 1115);
			SharedPrefs.putBoolean("key_current_version_never_show", false);
		}
	}
}
