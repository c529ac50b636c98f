/*
 * Shows one package's careful-clean files on four ViewPager pages, keeps a bottom clean button and
 * a select-all box in step with them, and deletes whatever is checked. Each ListFragment reports
 * its checked size and all-checked state through the listener callbacks, which fill sizeMap and
 * checkMap. updateSummary sums sizeMap over all pages for the button, while the box mirrors
 * checkMap for the current page only. initData must run readIntentExtras before initViews, because
 * the pages are built from packageName. Cleaning collects checked JunkFiles from every page's
 * adapter, deletes them on a background thread and adds their size to a stored running total.
 */
package com.brilanor.supercleaner.module.careful;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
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
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.brilanor.supercleaner.widget.DefaultDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarefulDetailActivity extends BaseActivity implements ListFragment.OnFragmentInteractionListener {

    @BindView(R.id.vp_careful_desc)
    ViewPager mViewPager;
    @BindView(R.id.bt_desc_bottom)
    Button mClean;
    @BindView(R.id.rg_careful)
    RadioGroup mRadioGroup;
    @BindView(R.id.tv_title_detail)
    TextView  mTitle;
    @BindView((R.id.tv_size_detail))
    TextView mSize;
    @BindView(R.id.cb_all_detail)
    CheckBox mCheckBox;
    @BindViews({R.id.rb_video,R.id.rb_picture,R.id.rb_file,R.id.rb_audio})
    RadioButton[] mRadioButtons; //切换几种不同类型的tab

    /**
     * Pages in pager order; instantiateItem may swap entries for restored fragments, so the maps
     * keyed by fragment follow whichever instances actually report.
     */
    private List<ListFragment> fragments = new ArrayList<>();
    /**
     * Keys are fragment instances, and a page appears only once it has reported, so the sum covers
     * reported pages only.
     */
    private Map<ListFragment, Long> sizeMap = new HashMap<>();//存储每个fragment所有grid选中size的总和
    /**
     * A missing key means the page has not reported yet; readers then leave the check box as it
     * is.
     */
    private Map<ListFragment, Boolean> checkMap = new HashMap<>();//存储每个fragment的全选状态是否被选中，checkbox为选中（true）

    //点击底部按钮弹出的dialog
    private androidx.appcompat.app.AlertDialog cleanConfirmDialog;
    //当前处于第几tab
    private int currentPage;
    /**
     * Both come from the launching Intent and are null if the extra is absent.
     */
    private String packageName;
    private String title;

    /**
     * Created on the first clean and shown again on later cleans.
     */
    private androidx.appcompat.app.AlertDialog loadingDialog;

    @Override
    protected boolean shouldConfirmExit() {
        return false;
    }

    //初始化控件状态
    private void initViews() {
        mTitle.setText(title);
        bottomButton.setText(title);

        //点击全选时，设置当前的tab是否全选
        mCheckBox.setOnClickListener(v ->
                fragments.get(mViewPager.getCurrentItem()).setAllChecked(mCheckBox.isChecked())
        );


        //四种不同类型的recyclerview
        ListFragment video = ListFragment.newInstance(-1, 3, packageName);
        // The second argument is the type each page queries; with position -1 a page loads rows of
        // that type for packageName, types 1 and 3 as a grid and 2 and 4 as a list.
        ListFragment picture = ListFragment.newInstance(-1, 1, packageName);
        ListFragment audio = ListFragment.newInstance(-1, 4, packageName);
        ListFragment file = ListFragment.newInstance(-1, 2, packageName);


        // List order sets the pager index: video 0, picture 1, audio 2, file 3.
        fragments.add(video);
        fragments.add(picture);
        fragments.add(audio);
        fragments.add(file);


        //根据选择的tab，切换相应的ViewPager fragment item
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // Radio button i selects page i, with mRadioButtons in its @BindViews order.
            for (int i = 0; i < mRadioButtons.length; i++) {
                if (mRadioButtons[i].getId() == checkedId) {
                    mViewPager.setCurrentItem(i);
                    break;
                }
            }
        });

        // A limit of 4 keeps up to four pages on each side alive, which with four pages is all of
        // them, so every adapter and reported size stays in place while tabs switch.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                return fragments.size();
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
                // currentPage is what onCheckedChanged reads to show only this page's state.
                currentPage = position;
                updateSummary();
                // Null when the page has not reported yet, so the box keeps its previous state.
                Boolean checked = checkMap.get(fragments.get(position));
                if (checked != null) {
                    mCheckBox.setChecked(checked);
                }
                // Keeps the tab bar in step when the user swipes instead of tapping a tab.
                mRadioButtons[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the pages have had time to load their first rows.
        selectFirstNonEmptyPage();

        mClean.setOnClickListener(v -> {
            // The stored value is 1115 once the confirm dialog has been shown, so only the first
            // clean asks; later clicks delete directly.
            if (SharedPrefs.getLong("hasShow") == 1115L) {
                cleanSelected();
            } else {
                SharedPrefs.putLong("hasShow", 1115L);
                // The value is written before the user answers, so cancelling still counts as
                // having seen the dialog.
                cleanConfirmDialog = new DefaultDialog(CarefulDetailActivity.this)
                        .setContent("删除后，将无法恢复")
                        .setRightButton("删除", v1 -> {
                            cleanConfirmDialog.dismiss();
                            cleanSelected();
                        })
                        .setLeftButton("取消", v1 -> {
                            cleanConfirmDialog.dismiss();
                        })
                        .show();
            }
        });
    }

    /**
     * Shows the loading dialog, then on a background thread gathers checked JunkFiles from every
     * page, including pages not on screen, calls delete on each, adds their sizes to the stored
     * clean_size1 total and removes their rows. Picture items are not collected. Example: checked
     * files of 2 MB and 3 MB with 10 MB already stored leave 15 MB stored.
     */
    private void cleanSelected() {
        if (loadingDialog == null) {
            loadingDialog = CleanDialog.showCleanDialog(CarefulDetailActivity.this);
        } else {
            loadingDialog.show();
        }
        new Thread(() -> {
            List<JunkFile> res = new ArrayList<>();
            for (ListFragment fragment : fragments) {
                //noinspection unchecked
                List<Object> list = fragment.adapter.getData();
                for (Object item : list) {
                    if (item instanceof JunkFile) {
                        JunkFile junkFile = (JunkFile) item;
                        if (junkFile.isChecked()) {
                            res.add(junkFile);
                        }
                    }
                }
            }
            long size = 0;
            for (JunkFile item : res) {
                size += item.getFileSize();
                item.delete();
            }
            size += SharedPrefs.getLong("clean_size1");
            SharedPrefs.putLong("clean_size1", size);

            // Removes the rows after the files themselves have been deleted.
            CleanDataBase.getDatabase(CarefulDetailActivity.this).getJunkFileDao().deleteAll(res);

            // The dialog and toast must be touched on the main thread.
            CarefulDetailActivity.this.runOnUiThread(() -> {
                loadingDialog.dismiss();
                ToastUtil.showToast("清理完成");
            });
        }).start();
    }

    /**
     * Waits 500 ms, then jumps without animation to the first page whose hasData is true; if none
     * has data the pager stays where it is. A page whose query has not returned within the delay
     * counts as empty.
     */
    private void selectFirstNonEmptyPage() {
        mViewPager.postDelayed(() -> {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).hasData) {
                    mViewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }, 500);
    }

    private void readIntentExtras() {
        packageName = getIntent().getStringExtra("packageName");
        title = getIntent().getStringExtra("title");
    }


    @Override
    public void onSizeChanged(ListFragment fragment, long size) {
        // Replaces the page's earlier total instead of adding to it, so repeated reports are not
        // counted twice.
        sizeMap.put(fragment, size);
        updateSummary();
    }

    @Override
    public void onCheckedChanged(ListFragment fragment, boolean checked) {
        // Any page may report, but the box shows only the current page, so the value is read back
        // for currentPage.
        checkMap.put(fragment, checked);
        Boolean pageChecked = checkMap.get(fragments.get(currentPage));
        if (pageChecked != null) {
            mCheckBox.setChecked(pageChecked);
        }
    }

    @Override
    public void onFragmentMessage(String message) {

    }

    @Override
    protected void initData() {
        readIntentExtras();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_careful_desc;
    }

    /**
     * Sums the totals of all pages, not just the current one, matching cleanSelected, which
     * deletes checked files on every page. A zero sum disables the button; e.g. pages reporting
     * 1024 and 0 enable it and show the formatted 1024.
     */
    public void updateSummary() {
        long size = 0;
        for (Long value : sizeMap.values()) {
            size += value;
        }
        mClean.setEnabled(size != 0);
        mClean.setText("清理（" + SizeFormatter.formatSize(size) + "）");
        mSize.setText("(" + SizeFormatter.formatSize(size) + ")");
    }


}
