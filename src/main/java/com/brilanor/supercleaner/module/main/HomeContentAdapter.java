/*
 * Binds each home list row to either a JunkGroup or a PackageJunk, showing its icon, name and
 * formatted total size. The item's expanded flag switches the row between two states: collapsed
 * rows hide the checkbox and keep the progress bar shown and the ProgressView running, while
 * expanded rows show the checkbox with the item's checked state and stop the ProgressView. Text
 * color follows the checked state, and for packages also a size threshold. Taps on the checkbox
 * are routed through the adapter's child-click listener.
 */
package com.brilanor.supercleaner.module.main;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.DensityUtil;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.apps.JunkGroup;
import com.brilanor.supercleaner.data.apps.PackageJunk;
import com.brilanor.supercleaner.widget.ProgressView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HomeContentAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public HomeContentAdapter(List<MultiItemEntity> data) {
        super(R.layout.item_home_content, data);
        // Registering the checkbox id makes taps on it reach the adapter's item-child click
        // listener.
        addChildClickViewIds(R.id.cb_home_section);
    }

    @Override protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        //使复选框的触控范围增大些
        CheckBox checkBox = helper.getView(R.id.cb_home_section);
        // This runs on every bind, so a recycled row gets the enlarged area applied again each
        // time.
        DensityUtil.expandTouchArea(checkBox, 10, 10, 10, 10);

        ImageView ivIcon = helper.getView(R.id.iv_content_icon);
        ProgressView pvSection = helper.getView(R.id.pv_content);
        Resources resources = CleanApplication.getInstance().getResources();
        int color;

        // The two instanceof checks are independent; an item of any other type only gets the
        // touch-area change above.
        if (item instanceof JunkGroup) {
            JunkGroup junkGroup = (JunkGroup) item;
            ivIcon.setImageDrawable(junkGroup.icon);
            helper.setText(R.id.tv_content_name, junkGroup.name);
            helper.setText(R.id.tv_content_size, SizeFormatter.formatSize(junkGroup.getTotalSize()));
            // pb_home_section is visible only while the group is collapsed, the same state in
            // which the ProgressView runs.
            helper.setVisible(R.id.pb_home_section, !junkGroup.expanded);

            if (junkGroup.expanded) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(junkGroup.isChecked());
                pvSection.stop();
            } else {
                checkBox.setVisibility(View.INVISIBLE);  //合上状态
                pvSection.start();
            }

            //font color
            if (junkGroup.isChecked()) {
                // Checked groups use the text_white resource; unchecked ones use #80ffffff, white
                // at about half opacity, so unselected rows look dimmed.
                helper.setTextColor(R.id.tv_content_size, resources.getColor(R.color.text_white));
                color = resources.getColor(R.color.text_white);
            } else {
                helper.setTextColor(R.id.tv_content_size, Color.parseColor("#80ffffff"));
                color = Color.parseColor("#80ffffff");
            }
            // The name always takes the same color that was chosen for the size text.
            helper.setTextColor(R.id.tv_content_name, color);
        }


        // Mirrors the JunkGroup branch but reads appName, and its color choice adds the size rule
        // below.
        if (item instanceof PackageJunk) {
            PackageJunk packageJunk = (PackageJunk) item;
            ivIcon.setImageDrawable(packageJunk.icon);
            helper.setText(R.id.tv_content_name, packageJunk.appName);
            helper.setText(R.id.tv_content_size, SizeFormatter.formatSize(packageJunk.getTotalSize()));
            helper.setVisible(R.id.pb_home_section, !packageJunk.expanded);

            if (packageJunk.expanded) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(packageJunk.isChecked());
                pvSection.stop();
            } else {
                checkBox.setVisibility(View.INVISIBLE);  //合上状态
                pvSection.start();
            }

            //font color /* 展开状态，套图大于1g则字体变为黄色 */
            if (packageJunk.expanded && packageJunk.getTotalSize() > (1024 * 1024 * 1024)) {
                // Yellow takes priority over the checked state: an expanded package above
                // 1024*1024*1024 bytes (1 GiB, which still fits in an int) is yellow whether
                // checked or not. For example, an expanded, checked 1.5 GiB package is yellow,
                // while the same package collapsed and checked is white.
                helper.setTextColor(R.id.tv_content_size, Color.parseColor("#ffff00"));
                color = Color.parseColor("#ffff00");
            } else if (packageJunk.isChecked()) {
                helper.setTextColor(R.id.tv_content_size, resources.getColor(R.color.text_white));
                color = resources.getColor(R.color.text_white);
            } else {
                helper.setTextColor(R.id.tv_content_size, Color.parseColor("#80ffffff"));
                color = Color.parseColor("#80ffffff");
            }
            helper.setTextColor(R.id.tv_content_name, color);
        }
    }
}
