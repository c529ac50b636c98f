/*
 * Shows the entries of one scan-result item, picked by the index passed in the launching intent,
 * and lets the user tick entries one at a time or all at once. `initData` loads the detail and
 * then binds the listeners. `setupRecycler` hands the item's own list to a `DetailAdapter`, so
 * ticking a box writes the checked flag straight into the objects held by the `ScanResult`
 * singleton. After every change `refreshSummary` walks the adapter data again to rebuild the
 * checked-size total and the state of the select-all box.
 */
package com.brilanor.supercleaner.module.detail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;

import butterknife.BindView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.DatabaseManager;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.ScanResult;
import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.apps.JunkGroup;
import com.brilanor.supercleaner.data.apps.PackageJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.brilanor.supercleaner.widget.LinearLayoutManagerWrapper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DetailActivity extends BaseActivity {

    @BindView(R.id.bt_desc_bottom)
    TextView mButtonBottom;
    @BindView(R.id.tv_title_detail)
    TextView mTitle;
    @BindView(R.id.tv_size_detail)
    TextView mTVSize;
    @BindView(R.id.cb_all_detail)
    CheckBox mCheckBox;
    @BindView(R.id.rv_detail)
    RecyclerView mRecyclerView;

    /**
     * Stays null until `setupRecycler` runs, and stays null if the entity at `position` is neither
     * a `JunkGroup` nor a `PackageJunk`; `refreshSummary` and the select-all listener both return
     * early in that case.
     */
    private DetailAdapter adapter;
    /**
     * Index into `ScanResult.getInstance().junkItems`; -1 means the intent carried no index.
     */
    private int position;

    /**
     * Stores the index under the "position" key that `loadDetail` reads back.
     */
    public static void start(Context context, int position) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected boolean shouldConfirmExit() {
        return false;
    }

    /**
     * Generic so the same setup serves both lists of `AppJunk` and lists of `JunkFile`. The
     * adapter works on the passed list itself, not a copy made here.
     */
    private <T> void setupRecycler(final List<T> data) {
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this,
                LinearLayoutManagerWrapper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        adapter = new DetailAdapter<>(data);
        mRecyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_list_empty);
        // The lambda parameter `adapter` shadows the field, and the item is read from the captured
        // `data` list by row position. Tapping a `JunkFile` opens it, while tapping an `AppJunk`
        // only does something for type 1.
        adapter.setOnItemClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            Object object = data.get(position);
            if (object instanceof JunkFile) {
                JunkFile file = (JunkFile) object;
                DatabaseManager.openFile(file.getFilePath(), this);
            }

            if (object instanceof AppJunk) {
                AppJunk junk = (AppJunk) object;
                // For type 1 the APK path comes from the first entry of `junkFiles`, so that list
                // must not be empty.
                if (junk.type == 1) {
                    DatabaseManager.installApk(this, junk.junkFiles.get(0).getFilePath());
                }
            }
        });
        // Only clicks on a `CheckBox` child are handled. The box has already toggled by the time
        // this runs, so `isChecked` is the new value copied into the model.
        adapter.setOnItemChildClickListener((BaseQuickAdapter<?, ?> adapter, View view, int position) -> {
            if (view instanceof CheckBox) {
                Object object = adapter.getItem(position);
                if (object instanceof AppJunk) {
                    AppJunk junk = (AppJunk) object;
                    junk.checked = ((CheckBox) view).isChecked();
                }
                if (object instanceof JunkFile) {
                    JunkFile junkFile = (JunkFile) object;
                    junkFile.setChecked(((CheckBox) view).isChecked());
                }
                refreshSummary();
            }
        });

        // This first call fills the totals for the initial data; it has to come after `adapter` is
        // assigned, because `refreshSummary` does nothing while `adapter` is null.
        refreshSummary();
    }

    private void loadDetail() {
        // With the extra missing, the default -1 closes the screen before the shared list is
        // touched.
        position = getIntent().getIntExtra("position", -1);
        if (position == -1) {
            finish();
            return;
        }
        // An index outside the bounds of `junkItems` throws here.
        MultiItemEntity entity = ScanResult.getInstance().junkItems.get(position);
        if (entity instanceof JunkGroup) {
            JunkGroup group = (JunkGroup) entity;
            bottomButton.setText(group.name);
            mTitle.setText(group.name);
            setupRecycler(group.apps);
        }

        if (entity instanceof PackageJunk) {
            PackageJunk junk = (PackageJunk) entity;
            bottomButton.setText(junk.appName);
            mTitle.setText(junk.appName);
            setupRecycler(junk.files);
        }
    }

    private void bindListeners() {
        // The bottom button only closes the screen.
        mButtonBottom.setOnClickListener((View view) -> finish());
        // Copies the select-all box's new state onto every entry. `notifyDataSetChanged` is needed
        // because each row's checkbox is set from the model flag only when the row is bound.
        mCheckBox.setOnClickListener((View view) -> {

            if (adapter == null) return;
            List<Object> list = adapter.getData();
            for (Object object : list) {
                if (object instanceof AppJunk) {
                    AppJunk appJunk = (AppJunk) object;
                    appJunk.checked = mCheckBox.isChecked();
                }
                if (object instanceof JunkFile) {
                    JunkFile junkFile = (JunkFile) object;
                    junkFile.setChecked(mCheckBox.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
            refreshSummary();
        });
    }

    /**
     * Sums the sizes of checked entries; `checkAll` stays true only if every `AppJunk` and
     * `JunkFile` entry is checked, and entries of other types are ignored. Example: files of 100,
     * 200 and 300 bytes with the first two checked give total 300 and `checkAll` false.
     */
    private void refreshSummary() {
        if (adapter == null) return;
        List<Object> list = adapter.getData();
        long total = 0;
        boolean checkAll = true;
        for (Object object : list) {
            if (object instanceof JunkFile) {
                JunkFile junkFile = (JunkFile) object;
                if (junkFile.isChecked()) {
                    total += junkFile.getFileSize();
                } else {
                    checkAll = false;
                }
            }
            if (object instanceof AppJunk) {
                AppJunk appJunk = (AppJunk) object;
                if (appJunk.checked) {
                    total += appJunk.size;
                } else {
                    checkAll = false;
                }
            }
        }
        // An empty list would leave `checkAll` true after the loop, so it is forced false and the
        // select-all box is not shown ticked for an empty list.
        if (adapter.getData().size() == 0) {
            checkAll = false;
        }

        String stringTotal = SizeFormatter.formatSize(total);
        // The `confirm` string is used as a format with a single placeholder for the formatted
        // size.
        mButtonBottom.setText(String.format(getString(R.string.confirm), stringTotal));
        stringTotal = "(" + stringTotal + ")";
        mTVSize.setText(stringTotal);

        // `setChecked` called from code does not fire the box's `OnClickListener`, so this does
        // not loop back into the select-all handler.
        mCheckBox.setChecked(checkAll);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    protected void initData() {
        // `loadDetail` must run first, because it creates the adapter that the select-all listener
        // reads.
        loadDetail();
        bindListeners();
    }
}
