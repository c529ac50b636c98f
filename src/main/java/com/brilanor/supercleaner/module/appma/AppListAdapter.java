package com.brilanor.supercleaner.module.appma;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Rows of AppManagerActivity in the app row layout of module.app; a tap uninstalls, so the row's
 * checkbox is not shown.
 */
public class AppListAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

    public AppListAdapter(List<AppInfo> data) {
        super(R.layout.item_app, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        helper.setText(R.id.tv_name_app, item.getName())
                .setText(R.id.tv_size_app, SizeFormatter.formatSize(item.getSize()))
                .setText(R.id.tv_time_app, SizeFormatter.formatDate(item.getUpdateTime()))
                .setImageDrawable(R.id.iv_icon_app, item.getIcon())
                .setGone(R.id.cb_app, true);
    }
}
