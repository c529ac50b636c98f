/*
 * Opens with a category code in the intent and picks the matching list from the CleanDataStore
 * singleton. It then shows that list in a RecyclerView built in code, one two-line row per file.
 * It overrides onCreateContent, so BaseActivity's call to initView does not happen here.
 */
package com.brilanor.supercleaner.module.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilanor.supercleaner.base.util.SizeFormatter;
import com.brilanor.supercleaner.data.CleanDataStore;
import com.brilanor.supercleaner.data.entity.MediaItem;
import com.brilanor.supercleaner.module.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Lists the files of one deep-clean category of CleanDataStore, with their sizes.
 */
public class DeepDescActivity extends BaseActivity {

    /**
     * type is the category's code: 1 pictures, 2 audios, 3 videos, any other the other files.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, DeepDescActivity.class);
        // The extra key "type" must match the key read in onCreateContent.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        CleanDataStore store = CleanDataStore.getInstance();
        // A missing extra defaults to 4, which lands on the other-files list.
        int type = getIntent().getIntExtra("type", 4);
        // Codes 1, 2 and 3 pick pictures, audios and videos, and anything else picks files. For
        // example, 2 gives audios, while 7 gives files. The adapter is handed the store's list
        // object itself, not a copy.
        List<MediaItem> entries = type == 1 ? store.pictures : type == 2 ? store.audios : type == 3 ? store.videos : store.files;

        // The page has no layout resource: the RecyclerView alone is the whole content view.
        RecyclerView recyclerView = new RecyclerView(this);
        setContentView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The platform's simple_list_item_2 row provides text1 and text2.
        recyclerView.setAdapter(new BaseQuickAdapter<MediaItem, BaseViewHolder>(android.R.layout.simple_list_item_2, entries) {
            @Override
            protected void convert(BaseViewHolder helper, MediaItem item) {
                // The file name goes on the first line and its size on the second, so an item of
                // 2,097,152 bytes shows 2.00MB.
                helper.setText(android.R.id.text1, item.name)
                        .setText(android.R.id.text2, SizeFormatter.formatSize(item.size));
            }
        });
    }
}
