package com.brilanor.supercleaner.data.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The share screen's row that asks for the usage access the special scan needs.
 */
public class SpecialAccessItem implements MultiItemEntity {

    @Override
    public int getItemType() {
        // Row type for CleanAdapter. CleanCategory uses 1.
        return 0;
    }
}
