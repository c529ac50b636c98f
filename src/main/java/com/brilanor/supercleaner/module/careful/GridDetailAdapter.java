/*
 * Binds grid cells for JunkFile and Picture items: each cell loads the item's file as an image
 * into the icon with placeholder and error images, shows the formatted size and sets the check box
 * from the item's checked flag. Other item types leave the cell as inflated. Registering the check
 * box as a child-click view lets the owner's child-click listener update the item when the box is
 * tapped.
 */
package com.brilanor.supercleaner.module.careful;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.util.DensityUtil;
import com.brilanor.supercleaner.base.util.ImageRequestBuilder;
import com.brilanor.supercleaner.base.util.ServiceProvider;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.brilanor.supercleaner.data.picture.Picture;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;

public class GridDetailAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public GridDetailAdapter(List<T> data) {
        super(R.layout.item_detail_grid, data);
        addChildClickViewIds(R.id.cb_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        ImageView image = helper.getView(R.id.iv_icon_detail_item);
        CheckBox checkBox = helper.getView(R.id.cb_detail_item);
        // Enlarges the check box's touch area by 10 on each side so the small box is easier to
        // hit.
        DensityUtil.expandTouchArea(checkBox, 10, 10, 10, 10);


        // The video marker's visibility is set on every JunkFile bind, so a recycled cell does not
        // keep a marker from its last item.
        if (item instanceof JunkFile) {
            JunkFile aFile = (JunkFile) item;
            //类型3的文件显示视频标识
            helper.setVisible(R.id.iv_foreground_video, aFile.getFileType() == 3);

            File file = new File(aFile.getFilePath());

            ImageRequestBuilder<Drawable> rb = ServiceProvider.getImageRequestManager(getContext()).loadFromFile(file);
            rb.skipTransition();
            rb.placeholderRes(R.mipmap.default_pic);
            rb.errorRes(R.mipmap.default_pic_error);
            rb.into(image);

            helper.setText(R.id.tv_size_detail_item, SizeFormatter.formatSize(aFile.getFileSize()));
            // The box is set from the item on every bind, since a recycled cell would otherwise
            // keep the previous item's check.
            checkBox.setChecked(aFile.isChecked());
        }
        if (item instanceof Picture) {
            Picture aFile =  (Picture) item;
            File file=new File(aFile.getPath());

            ImageRequestBuilder<Drawable> rb = ServiceProvider.getImageRequestManager(getContext()).loadFromFile(file);
            rb.skipTransition();
            rb.placeholderRes(R.mipmap.default_pic);
            rb.errorRes(R.mipmap.default_pic_error);
            rb.into(image);

            helper.setText(R.id.tv_size_detail_item, SizeFormatter.formatSize(aFile.getSize()));
            checkBox.setChecked(aFile.isChecked());
        }

    }
}
