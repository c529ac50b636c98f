/*
 * Binds each AppInfo to an app-list row showing name, size, date, icon and a selection checkbox.
 * The checkbox is registered as a child click view, so taps on it reach the owner's child-click
 * listener, which updates the item's selected flag; each bind then redraws the checkbox from that
 * flag.
 */
package com.brilanor.supercleaner.module.app;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.DensityUtil;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.appinfo.AppInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class AppListAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

    public AppListAdapter(List<AppInfo> data) {
        super(R.layout.item_app, data);
        addChildClickViewIds(R.id.cb_app);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        try {
            // Reloads the icon from the package manager on every bind. If the package is gone, the
            // exception is printed and the icon stored earlier is kept.
            Drawable icon = getContext().getPackageManager().getPackageInfo(item.getPackageName(), 0).applicationInfo.loadIcon(getContext().getPackageManager());
            item.setIcon(icon);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        helper.setText(R.id.tv_name_app, item.getAppName())
                .setText(R.id.tv_size_app, item.getSize() == -1 ? "刷新中..." : SizeFormatter.formatSize(item.getSize()))
                .setText(R.id.tv_time_app, SizeFormatter.formatDate(item.getTime()))
                .setImageDrawable(R.id.iv_icon_app, item.getIcon());
        ((CheckBox) helper.getView(R.id.cb_app)).setChecked(item.isSelected());

        // Enlarges the checkbox's tap target by 10 on each side.
        DensityUtil.expandTouchArea(helper.getView(R.id.cb_app), 10, 10, 10, 10);
    }
}
