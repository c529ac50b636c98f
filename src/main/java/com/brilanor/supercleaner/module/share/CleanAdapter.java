package com.brilanor.supercleaner.module.share;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.entity.CleanCategory;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Rows of the share screen: the special-access row (type 0) and the category rows (type 1).
 */
public class CleanAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public CleanAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_special_access);
        addItemType(1, R.layout.item_clean_category);
        // The special-access row's button goes to the activity's child click listener.
        addChildClickViewIds(R.id.tv_open_special);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        if (item instanceof CleanCategory) {
            CleanCategory category = (CleanCategory) item;
            // Tool entries hold no files and show no size.
            helper.setImageDrawable(R.id.iv_icon_clean, category.icon)
                    .setText(R.id.tv_title_clean, category.title)
                    .setText(R.id.tv_desc_clean, category.desc)
                    .setText(R.id.tv_size_clean, category.entries == null ? "" : SizeFormatter.formatSize(category.getSize()));
        }
    }
}
