/*
 * Lets the user review and delete media items on four ViewPager pages, each a ListFragment, with
 * radio buttons, a select-all box and a clean button kept in step with the page shown. Each page
 * reports its selected size and its all-checked state through the listener callbacks. The activity
 * stores these per fragment and sums the sizes for the clean button. Cleaning walks every page's
 * adapter data on a background thread, deletes each checked Picture's path, adds the freed bytes
 * to a stored running total and removes the records from the database. It then dismisses the
 * loading dialog on the UI thread.
 */
package com.brilanor.supercleaner.module.picture;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;

import butterknife.BindView;
import butterknife.BindViews;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.CleanDialog;
import com.brilanor.supercleaner.base.util.SharedPrefs;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.base.util.ToastUtil;
import com.brilanor.supercleaner.data.CleanDataBase;
import com.brilanor.supercleaner.data.picture.Picture;
import com.brilanor.supercleaner.module.careful.ListFragment;
import com.brilanor.supercleaner.widget.DefaultDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureActivity extends BaseActivity implements ListFragment.OnFragmentInteractionListener {

    /**
     * The order is video, picture, file, audio, the same order in which pages are added to
     * fragments, so an index means the same page in both.
     */
    @BindViews({R.id.rb_video, R.id.rb_picture,R.id.rb_file,R.id.rb_audio})
    RadioButton[] mRadioButtons;
    @BindView(R.id.tv_title_detail)
    TextView mTitle;
    @BindView(R.id.tv_size_detail)
    TextView mSize;
    @BindView(R.id.bt_desc_bottom)
    Button  mClean;
    @BindView(R.id.rg_careful)
    RadioGroup mRadioGroup;
    @BindView(R.id.cb_all_detail)
    CheckBox mCheckBox;
    @BindView(R.id.vp_careful_desc)
    ViewPager mViewPager;
    /**
     * Pager pages by position; instantiateItem replaces entries with the instances the fragment
     * manager returns.
     */
    private List<ListFragment> fragments = new ArrayList<>();
    /**
     * Selected bytes last reported by each page; updateCleanButton sums every value.
     */
    private Map<ListFragment, Long> sizeByFragment = new HashMap<>();
    /**
     * Last all-checked state reported by each page; a page with no entry counts as unchecked
     * through Boolean.TRUE.equals.
     */
    private Map<ListFragment, Boolean> checkedByFragment = new HashMap<>();
    private androidx.appcompat.app.AlertDialog loadingDialog;
    private androidx.appcompat.app.AlertDialog cleanDialog;
    /**
     * Index of the selected page, used to pick which page's all-checked state the box shows.
     */
    private int currentPage;

    private void cleanSelected() {
        // The loading dialog is built on the first clean and reused on later ones.
        if (loadingDialog==null) {
            loadingDialog = CleanDialog.showCleanDialog(this);
        }else {
            loadingDialog.show();
        }
        // Collecting and deleting run off the UI thread; only the dialog and the toast go back to
        // it through runOnUiThread.
        new Thread(() -> {
            List<Picture> picturesToRemove = new ArrayList<>();
            for (ListFragment listFragment : fragments) {
                for (Object object : listFragment.adapter.getData()) {
                    // Only checked Picture entries are collected; adapter items of any other type
                    // are skipped.
                    if (object instanceof Picture && ((Picture) object).isChecked()) {
                        picturesToRemove.add((Picture) object);
                    }
                }
            }
            long sum = 0;
            for (Picture pictureToRemove : picturesToRemove) {
                sum += pictureToRemove.getSize();
                pictureToRemove.deletePath();
            }
            // Adds this run's freed bytes to the stored total, e.g. a stored 300 plus 200 freed
            // leaves 500.
            SharedPrefs.putLong("clean_size1" ,sum+SharedPrefs.getLong("clean_size1"));
            // Rows are removed in one deleteAll call, after every path has been deleted.
            CleanDataBase.getDatabase(PictureActivity.this).getPictureDao().deleteAll(picturesToRemove);
            runOnUiThread(() -> {
                loadingDialog.dismiss();
                ToastUtil.showToast("清理完成");
            });
        }).start();
    }

    private void setupViews() {
        mTitle.setText("照片管理");
        bottomButton.setText("照片管理");
        // Select-all applies only to the page currently shown, not to all four.
        mCheckBox.setOnClickListener(v -> fragments.get(mViewPager.getCurrentItem()).setAllChecked(mCheckBox.isChecked()));
        ListFragment video = ListFragment.newInstanceWithoutPackage(-2, 11);
        ListFragment picture = ListFragment.newInstanceWithoutPackage(-2, 12);
        ListFragment file = ListFragment.newInstanceWithoutPackage(-2, 13);
        ListFragment audio = ListFragment.newInstanceWithoutPackage(-2, 14);
        fragments.add(video);
        fragments.add(picture);
        fragments.add(file);
        fragments.add(audio);
        // Maps the checked radio id to its index in mRadioButtons and moves the pager there; an id
        // that is not in the array leaves the page unchanged.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            for (int i = 0; i < mRadioButtons.length; i++) {
                if (mRadioButtons[i].getId() == checkedId) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        });
        // With four pages, a limit of 4 keeps every other page alive, so each fragment keeps its
        // adapter data for cleanSelected.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new androidx.fragment.app.FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a recreation the pager shows the pages that the fragment manager restored,
                // not the ones set up anew: the list takes them, so the box, select-all and clean
                // reach the pages shown.
                ListFragment fragment = (ListFragment) super.instantiateItem(container, position);
                fragments.set(position, fragment);
                return fragment;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before the box is refreshed, because that line reads currentPage;
                // checking the radio button then fires the group listener, which selects the same
                // item again.
                currentPage = position;
                updateCleanButton();
                mCheckBox.setChecked(Boolean.TRUE.equals(checkedByFragment.get(fragments.get(currentPage))));
                mRadioButtons[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // After 500 ms the pager jumps, without animation, to the first page whose hasData is set;
        // if no page has data it stays where it is.
        mViewPager.postDelayed(() -> {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).hasData) {
                    mViewPager.setCurrentItem(i,false);
                    break;
                }
            }
        },500);
        mClean.setOnClickListener(v -> {
            // The delete confirmation is shown only once
            long hasShow = SharedPrefs.getLong("hasShow");
            // Once the marker is stored, later taps delete without asking.
            if (hasShow == 1115L) {
                cleanSelected();
            }else {
                // The marker is written before the dialog opens, so a cancel also counts as having
                // shown it.
                SharedPrefs.putLong("hasShow", 1115L);
                cleanDialog = new DefaultDialog(PictureActivity.this).setContent("删除后，将无法恢复").setRightButton("删除", v1 -> {
                    cleanDialog.dismiss();
                    cleanSelected();
                }).setLeftButton("取消", v12 -> cleanDialog.dismiss()).show();
            }
        });
    }

    @Override
    public void onSizeChanged(ListFragment listFragment, long size) {
        sizeByFragment.put(listFragment, size);
        updateCleanButton();
    }

    @Override
    public void onCheckedChanged(ListFragment listFragment, boolean allChecked) {
        // Records the reporting page's state but refreshes the box from the current page, so a
        // report from a hidden page leaves the box as it is.
        checkedByFragment.put(listFragment, allChecked);
        mCheckBox.setChecked(Boolean.TRUE.equals(checkedByFragment.get(fragments.get(currentPage))));
    }

    @Override
    public void onFragmentMessage(String s) {

    }

    @Override
    protected void initData() {
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture;
    }

    @Override
    protected boolean shouldConfirmExit() {
        return false;
    }

    /**
     * Sums the selected size of every page that has reported, e.g. pages at 10 MB and 5 MB give 15
     * MB on the button and in the size label; a sum of 0 disables the button.
     */
    public void updateCleanButton() {
        long sizeAll = 0;
        for (Long size : sizeByFragment.values()) {
            sizeAll += size;
        }
        mClean.setEnabled(sizeAll != 0);
        mClean.setText("清理（" + SizeFormatter.formatSize(sizeAll) + "）");
        mSize.setText("(" + SizeFormatter.formatSize(sizeAll) + ")");
    }
}
