package com.brilanor.supercleaner.data.entity;

import android.graphics.drawable.Drawable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * A row of the share screen: a deep-clean category (type 1 picture, 2 audio, 3 video, 4 file) with
 * the files it holds, or a tool entry (6 app manager, 7 picture manager) that holds none.
 */
public class CleanCategory implements MultiItemEntity {
    public String title;
    public String desc;
    public int type;
    public Drawable icon;
    /**
     * Null for the tool entries.
     */
    public List<MediaItem> entries;

    public CleanCategory(String title, String desc, int type, Drawable icon) {
        this.title = title;
        this.desc = desc;
        this.type = type;
        this.icon = icon;
    }

    public long getSize() {
        long size = 0;
        if (entries != null) {
            for (MediaItem entry : entries) {
                size += entry.size;
            }
        }
        return size;
    }

    @Override
    public int getItemType() {
        // Row type for CleanAdapter. SpecialAccessItem uses 0.
        return 1;
    }
}
