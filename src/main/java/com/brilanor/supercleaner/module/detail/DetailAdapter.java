/*
 * Binds each row of the `item_detail_linear` layout from either an `AppJunk` or a `JunkFile` item.
 * App entries show their icon, name, size and a status label that depends on their type. File
 * entries get their description from the careful flag, and their icon from either the file type
 * code or the MIME type of the file; images and videos load a thumbnail from the file itself. The
 * row checkbox is registered as a child click view, so toggles reach the child-click listener set
 * by `DetailActivity`.
 */
package com.brilanor.supercleaner.module.detail;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.base.CleanApplication;
import com.brilanor.supercleaner.base.util.DatabaseManager;
import com.brilanor.supercleaner.base.util.DensityUtil;
import com.brilanor.supercleaner.base.util.ImageRequestBuilder;
import com.brilanor.supercleaner.base.util.ServiceProvider;
import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.apps.AppJunk;
import com.brilanor.supercleaner.data.junk.JunkFile;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.List;

public class DetailAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public DetailAdapter(List<T> data) {
        super(R.layout.item_detail_linear, data);
        // Without this registration, checkbox taps would not reach `OnItemChildClickListener`.
        addChildClickViewIds(R.id.cb_detail_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        Resources resources = CleanApplication.getInstance().getResources();
        CheckBox checkBox = helper.getView(R.id.cb_detail_item);
        // Widens the checkbox touch target by 10 on every side.
        DensityUtil.expandTouchArea(checkBox, 10, 10, 10, 10);
        if (item instanceof AppJunk) {
            AppJunk app = (AppJunk) item;
            helper.setImageDrawable(R.id.iv_icon_detail_item, app.icon);
            // #80ffffff is white with alpha 0x80, i.e. 128 of 255, roughly half opacity.
            helper.setTextColor(R.id.tv_size_detail_item, Color.parseColor("#80ffffff"));
            helper.setText(R.id.tv_name_detail_item, app.appName);
            String sizeString = SizeFormatter.formatSize(app.size);
            helper.setText(R.id.tv_size_detail_item, sizeString);
            checkBox.setChecked(app.checked);

            if (app.type == 1) {
                // installed switches the type 1 label between install and uninstall, and dims the
                // text colour for install.
                helper.setText(R.id.tv_description_detail_item, resources.getString(app.installed ? R.string.install : R.string.uninstall));

                helper.setTextColor(R.id.tv_description_detail_item, resources.getColor(app.installed ? R.color.text_white_70 : R.color.text_white));
            }

            if (app.type == 2) {
                // For type 2, a size of 0 shows the empty-folder label; any other size shows the
                // should-clean label.
                helper.setText(R.id.tv_description_detail_item, app.size == 0 ? resources.getString(R.string.empty_folder) : resources.getString(R.string.should_clean));
            }
        }

        if (item instanceof JunkFile) {
            JunkFile junkFile = (JunkFile) item;
            // Careful files take their icon from the numeric file type code: 2 gives the audio
            // icon, 4 the file icon, and any other code the default.
            if (junkFile.isCareful()) {
                helper.setText(R.id.tv_description_detail_item, resources.getString(R.string.professional_careful));
                helper.setTextColor(R.id.tv_size_detail_item, Color.parseColor("#80ffffff"));
                switch (junkFile.getFileType()) {
                    case 2:
                        helper.setImageResource(R.id.iv_icon_detail_item, R.mipmap.type_audio);
                        break;
                    case 4:
                        helper.setImageResource(R.id.iv_icon_detail_item, R.mipmap.type_file);
                        break;
                    default:
                        helper.setImageResource(R.id.iv_icon_detail_item, R.mipmap.icon_junk_default);
                }
            } else {
                helper.setText(R.id.tv_description_detail_item, resources.getString(R.string.should_clean));
                helper.setTextColor(R.id.tv_size_detail_item, Color.parseColor("#80ffffff"));
                File file = new File(junkFile.getFilePath());
                String mimeType = DatabaseManager.getMimeType(file);
                // The MIME type is matched by its prefix; anything not image, video, text or audio
                // falls through to the default icon.
                if (mimeType.startsWith("image") || mimeType.startsWith("video")) {
                    ImageView imageView = helper.getView(R.id.iv_icon_detail_item);
                    // Loads the thumbnail from the file without a transition, showing a
                    // placeholder while it loads and an error image if loading fails.
                    ImageRequestBuilder<Drawable> builder = ServiceProvider.getImageRequestManager(getContext()).loadFromFile(file);
                    builder.skipTransition();
                    builder.errorRes(R.mipmap.default_pic_error);
                    builder.placeholderRes(R.mipmap.default_pic);
                    builder.into(imageView);
                } else if (mimeType.startsWith("text")) {
                    helper.setImageResource(R.id.iv_icon_detail_item, R.mipmap.type_file);
                } else if (mimeType.startsWith("audio")) {
                    helper.setImageResource(R.id.iv_icon_detail_item, R.mipmap.type_audio);
                } else {
                    helper.setImageResource(R.id.iv_icon_detail_item, R.mipmap.icon_junk_default);
                }
            }
            // Name, size and checked state are set for careful and non-careful files alike.
            helper.setText(R.id.tv_name_detail_item, junkFile.getFileName());
            helper.setText(R.id.tv_size_detail_item, SizeFormatter.formatSize(junkFile.getFileSize()));
            checkBox.setChecked(junkFile.isChecked());
        }
    }
}
