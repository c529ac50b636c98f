/*
 * Shows a list of media items in a swipeable pager, opening at a chosen index and keeping a
 * "current/total" counter in step with the selected page. The list reaches the new screen through
 * a static field set by start, because the intent carries only the position. onCreateContent reads
 * that field and onDestroy clears it, so start must run before each launch.
 */
package com.brilanor.supercleaner.module.picviewer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.data.entity.MediaItem;
import com.brilanor.supercleaner.module.BaseActivity;

import java.util.List;

public class PicViewActivity extends BaseActivity {

	@BindView(R.id.vp_pic_view) ViewPager mViewPager;
	@BindView(R.id.iv_back_pic_view) ImageView ivBack;
	@BindView(R.id.index_pic_view) TextView tvIndex;

	/**
	 * Set by start, read in onCreateContent and set back to null in onDestroy.
	 */
	private static List<MediaItem> pictures;

	public static void start(Context context, int position, List<MediaItem> data) {

		Intent intent = new Intent(context, PicViewActivity.class);
		intent.putExtra("position", position);
		pictures = data;

		context.startActivity(intent);
	}

	@Override protected void onCreateContent(Bundle savedInstanceState) {

		setContentView(R.layout.activity_pic_view);
		ButterKnife.bind(this);

		// -1 marks a launch that did not pass a position through start; without pictures (a new
		// process restoring the page) there is nothing to show either.
		int position = getIntent().getIntExtra("position", -1);

		if (position == -1 || pictures == null) {

			finish();
			return;
		}
		ivBack.setOnClickListener(v -> finish());

		mViewPager.setAdapter(new PicViewAdapter(this, pictures));
		mViewPager.setCurrentItem(position);

		// Pager indices start at 0, so opening at position 2 of 5 items shows "3/5".
		tvIndex.setText((position + 1) + "/" + pictures.size());

		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				tvIndex.setText((position + 1) + "/" + pictures.size());
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override protected boolean canSwipeBack() {

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the list means a later launch that skips start finds null and finishes at once
		// instead of showing old items.
		pictures = null;
	}
}
