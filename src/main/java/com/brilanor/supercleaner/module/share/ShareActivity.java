/*
 * Shows the size still left to clean in a collapsing header, above a list that mixes two tool
 * entries with four deep-clean categories backed by the shared CleanDataStore. initData builds
 * every entry once, and initViews wires an adapter to the shared items list. refreshList rebuilds
 * that list in place on every resume and after each clean. Cleaning goes through a confirmation
 * dialog and the presenter, which calls back onCleanFinished; the presenter is also told of
 * clicks, clean steps, resumes and rating events. On creation the screen may offer a rating
 * dialog, depending on counters kept in preferences.
 */
package com.brilanor.supercleaner.module.share;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.AppConstants;
import com.brilanor.supercleaner.base.util.ActivityStack;
import com.brilanor.supercleaner.base.util.DensityUtil;
import com.brilanor.supercleaner.base.util.CleanDialog;
import com.brilanor.supercleaner.base.util.NavigationUtils;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.lib.rate.RateManager;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.CleanDataStore;
import com.brilanor.supercleaner.data.entity.CleanCategory;
import com.brilanor.supercleaner.data.entity.SpecialAccessItem;
import com.brilanor.supercleaner.module.BaseActivity;
import com.brilanor.supercleaner.module.appma.AppManagerActivity;
import com.brilanor.supercleaner.module.detail.DeepDescActivity;
import com.brilanor.supercleaner.module.picture.PictureActivity;
import com.brilanor.supercleaner.widget.RateDialog;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements ShareContract.ShareView {

	/**
	 * Set by refreshList from the cache size; while true, the back button is shown and swipe-back
	 * is blocked.
	 */
	private boolean hasCache;
	/**
	 * refreshList clears and refills this same instance, which the adapter was built on, and then
	 * notifies the adapter.
	 */
	private List<MultiItemEntity> items;

	@BindView(R.id.tv_tip_share) TextView mTip;
	@BindView(R.id.tv_size_share) TextView mSize;
	@BindView(R.id.tv_size_title) TextView mSizeTitle;
	@BindView(R.id.iv_share_back) ImageView mImageViewBack;
	@BindView(R.id.rv_deep) RecyclerView mRecyclerView;
	@BindView(R.id.tv_deep_clean_all) TextView mCleanAll;
	@BindView(R.id.ll_top) LinearLayout mTop;
	@BindView(R.id.ctl_share) CollapsingToolbarLayout mTitle;
	@BindView(R.id.appbar_layout_share) AppBarLayout mAppBarLayout;
	@BindView(R.id.toolbar_share) Toolbar mToolbar;

	private CleanDataStore cleanData;

	private SpecialAccessItem accessItem;
	private CleanCategory appManagerItem;
	private CleanCategory picManagerItem;

	private AlertDialog loadingDialog;

	private ShareContract.SharePresenter presenter;

	private List<CleanCategory> deepItems;
	private CleanCategory pictureItem;
	private CleanCategory audioItem;
	private CleanCategory videoItem;
	private CleanCategory fileItem;

	/**
	 * Read once from preferences; it is one of the conditions checked in checkRateTrigger.
	 */
	private int specialCount;
	private RateDialog rateDialog;
	private CleanAdapter adapter;
	private TextView tipView;

	/**
	 * Must run before initViews, which hands items to the adapter and calls the presenter from its
	 * listeners. Type numbers 1 to 4 mark the deep categories and 6 and 7 the two managers; the
	 * item click listener branches on these numbers.
	 */
	private void initData() {

		presenter = new SharePresenterImpl(this);
		cleanData = CleanDataStore.getInstance();
		specialCount = SharedPrefs.getInt("special_count");

		accessItem = new SpecialAccessItem();
		appManagerItem =
				new CleanCategory(getString(R.string.uninstall_app), getString(R.string.uninstall_app_des),
						6, getResources().getDrawable(R.mipmap.app_manager));

		picManagerItem =
				new CleanCategory(getString(R.string.pic_manager), getString(R.string.pic_manager_des), 7,
						getResources().getDrawable(R.mipmap.pic_manager));

		pictureItem =
				new CleanCategory(getString(R.string.picture), String.format(getString(R.string.deep_clean_des),
						getString(R.string.picture)), 1, getResources().getDrawable(R.mipmap.type_picture));

		pictureItem.entries = CleanDataStore.getInstance().pictures;

		audioItem =
				new CleanCategory(getString(R.string.audio), String.format(getString(R.string.deep_clean_des),
						getString(R.string.audio)), 2, getResources().getDrawable(R.mipmap.type_audio));

		audioItem.entries = CleanDataStore.getInstance().audios;

		videoItem =
				new CleanCategory(getString(R.string.video), String.format(getString(R.string.deep_clean_des),
						getString(R.string.video)), 3, getResources().getDrawable(R.mipmap.type_video));
		videoItem.entries = CleanDataStore.getInstance().videos;

		fileItem =
				new CleanCategory(getString(R.string.file), String.format(getString(R.string.deep_clean_des),
						getString(R.string.file)), 4, getResources().getDrawable(R.mipmap.type_file));
		fileItem.entries = CleanDataStore.getInstance().files;
		// Only the four deep categories go in deepItems; getTotalSize and startClean sum sizes
		// over this list.
		deepItems = new ArrayList<>();

		deepItems.add(pictureItem);
		deepItems.add(audioItem);
		deepItems.add(videoItem);
		deepItems.add(fileItem);

		items = new ArrayList<>();
	}

	private void initViews() {

		mImageViewBack.setOnClickListener(v -> {

			presenter.onBackClicked();
			finish();
		});

		mCleanAll.setOnClickListener(v -> startClean());

		// fade the big size out and the collapsed title in while the app bar collapses
		mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

			// progress runs from 0 when expanded to 1 when fully collapsed. At half collapse,
			// progress 0.5 gives the size and tip alpha 0 and the title alpha 1, so the swap is
			// done by the halfway point.
			float progress = Math.abs(verticalOffset / (float) mAppBarLayout.getTotalScrollRange());

			mSize.setAlpha(1 - progress * 2);
			mTip.setAlpha(1 - progress * 2);
			mSizeTitle.setAlpha(progress * 2f);
		});

		adapter = new CleanAdapter(items);

		adapter.setOnItemClickListener((adapter, view, position) -> {

			Object object = adapter.getData().get(position);

			if (object instanceof CleanCategory) {

				CleanCategory category = (CleanCategory) object;

				presenter.onItemClicked(category.type);

				// The two manager entries always open their screens; a deep category opens its
				// detail screen only when its size is above zero.
				if (category.type == 6) {

					startActivity(new Intent(ShareActivity.this, AppManagerActivity.class));
				} else if (category.type == 7) {

					startActivity(new Intent(ShareActivity.this, PictureActivity.class));
				} else if (category.getSize() > 0) {

					DeepDescActivity.start(ShareActivity.this, category.type);
				}
			}
		});

		adapter.setOnItemChildClickListener((adapter, view, position) -> {

			Object object = adapter.getData().get(position);
			if (object instanceof SpecialAccessItem) {

				NavigationUtils.navigate(ShareActivity.this, 2);
			}

		});

		// The quit footer is added once here; refreshList never removes it, unlike the header.
		TextView textView = new TextView(this);
		textView.setText(R.string.quit);
		textView.setTextColor(getResources().getColor(R.color.text_gray3));
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(v -> exitApp());

		textView.setPadding(0, DensityUtil.dp2px(15), 0, 0);
		adapter.addFooterView(textView);

		// Kept as a field because refreshList adds it again as the header whenever the deep
		// categories are listed.
		tipView = new TextView(this);
		tipView.setText(R.string.deep_clean_tip);
		tipView.setTextColor(getResources().getColor(R.color.text_black3));

		tipView.setTextSize(14);
		tipView.setGravity(Gravity.CENTER_VERTICAL);
		tipView.setPadding(DensityUtil.dp2px(11), DensityUtil.dp2px(10), 0, DensityUtil.dp2px(4));

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(adapter);
	}

	private void refreshList() {

		// Example: junk 100 MB plus residual 50 MB, with a store deepSize of 400 MB and 300 MB
		// summed across the four categories, shows 150 + 100 = 250 MB.
		long normalSize = cleanData.junkSize + cleanData.residualSize;
		long deepSize = getTotalSize();
		long unselectDeepSize = cleanData.deepSize - deepSize;

		mSize.setText(SizeFormatter.formatSize(normalSize + unselectDeepSize));
		mSizeTitle.setText(SizeFormatter.formatSize(normalSize + unselectDeepSize));

		hasCache = cleanData.cacheSize > 0;
		mImageViewBack.setVisibility(hasCache ? View.VISIBLE : View.GONE);

		// With any deep size, the list shows both managers and the four categories under the tip
		// header; otherwise the special access entry comes first and there is no header. Headers
		// are removed first so repeated refreshes never add tipView twice.
		if (deepSize > 0) {

			mCleanAll.setVisibility(View.VISIBLE);
			items.clear();
			items.add(appManagerItem);
			items.add(picManagerItem);
			items.add(pictureItem);
			items.add(audioItem);
			items.add(videoItem);
			items.add(fileItem);

			adapter.removeAllHeaderView();
			adapter.addHeaderView(tipView);
			adapter.notifyDataSetChanged();
		} else {

			mCleanAll.setVisibility(View.GONE);
			items.clear();
			items.add(accessItem);
			items.add(appManagerItem);
			items.add(picManagerItem);

			adapter.removeAllHeaderView();
			adapter.notifyDataSetChanged();
		}
	}

	private void startClean() {

		// Step 1 is reported on every tap, even when there is nothing to clean.
		presenter.onCleanStep(1);

		long totalDeepSize = 0;
		for (CleanCategory category : deepItems) {

			totalDeepSize += category.getSize();
		}

		// The sum matches getTotalSize; when it is zero, the tap does nothing beyond reporting
		// step 1.
		if (totalDeepSize != 0) {

			Resources resources = CleanApplication.getInstance().getResources();

			new AlertDialog.Builder(ShareActivity.this).setTitle(resources.getString(R.string.warning))
					.setMessage(resources.getString(R.string.warning_content))
					.setNegativeButton(resources.getString(R.string.warning_no), (dialog, which) -> {

						dialog.dismiss();
					})
					.setPositiveButton(resources.getString(R.string.warning_yes), (dialog, which) -> {

						presenter.onCleanStep(2);

						dialog.dismiss();
						// loadingDialog is assigned before clean starts, so onCleanFinished has a
						// dialog to dismiss.
						loadingDialog = CleanDialog.showCleanDialog(ShareActivity.this);
						presenter.clean(items);
					})
					.show();
		}
	}

	private void checkRateTrigger() {

		RateManager.resetForNewVersion();

		long firstFinishTime = SharedPrefs.getLong("first_clean_finish_time");
		long nowTime = System.currentTimeMillis();

		// The first call stores now as the start time, so the three-day window is measured from
		// the first time this screen runs the check.
		if (firstFinishTime == 0) {

			SharedPrefs.putLong("first_clean_finish_time", nowTime);
			firstFinishTime = nowTime;
		}

		long sinceFirstFinish = nowTime - firstFinishTime;
		int openTime = SharedPrefs.getInt("open_time");

		// three days since the first finished clean
		if (sinceFirstFinish < 259200000L) {

			if (openTime < 2) {

				SharedPrefs.putInt("open_time", openTime + 1);
			}
		} else {

			if (openTime >= 2 && cleanData.cacheSize > 0 && specialCount >= AppConstants.MIN_SPECIAL_COUNT) {

				if (RateManager.shouldShowRate()) {

					showRateDialog();
				}
			}
		}
	}

	private void showRateDialog() {

		rateDialog = new RateDialog(this);

		rateDialog.setOnPositiveListener(v -> {

			RateManager.openStoreForRating();
			RateManager.setNeverShow(true);

			rateDialog.dismiss();
			presenter.onRatePositive();
		});

		rateDialog.setOnNegativeListener(v -> {

			RateManager.setVersionNeverShow(true);

			rateDialog.dismiss();
			presenter.onRateNegative();
		});

		rateDialog.show();
		presenter.onRateShown();
	}

	private void exitApp() {

		ActivityStack.finishAll();
	}

	@Override protected void onCreateContent(@Nullable Bundle savedInstanceState) {

		setContentView(R.layout.activity_share);
		ButterKnife.bind(this);

		setSupportActionBar(mToolbar);

		initData();
		initViews();

		// The rate check runs after the views are set up, since it may show a dialog.
		checkRateTrigger();
	}

	@Override protected boolean canSwipeBack() {

		// Besides giving its answer, this tells the presenter about a back attempt whenever a
		// nonzero cache blocks swipe-back.
		if (hasCache) {

			presenter.onBackClicked();
		}

		return !hasCache;
	}

	/**
	 * Sums only the four deep categories; the two manager entries are left out.
	 */
	public long getTotalSize() {

		long totalDeepSize = 0;
		for (CleanCategory category : deepItems) {

			totalDeepSize += category.getSize();
		}

		return totalDeepSize;
	}

	@Override public void onCleanFinished() {

		// The refresh that follows recomputes the sizes and may switch the list to the layout used
		// when there are no deep items.
		loadingDialog.dismiss();
		refreshList();
	}

	@Override protected void onResume() {

		super.onResume();

		// cleanData is normally already set by initData; this guard keeps refreshList from reading
		// a null store.
		if (cleanData == null) {

			cleanData = CleanDataStore.getInstance();
		}

		// Refreshing on each resume redraws the sizes after returning from the screens opened from
		// this list.
		refreshList();
		presenter.onPageResume();
	}
}
