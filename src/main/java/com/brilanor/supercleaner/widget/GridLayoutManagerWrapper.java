/*
 * Grid layout manager whose layout pass swallows index errors.
 */
package com.brilanor.supercleaner.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid form of LinearLayoutManagerWrapper.
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the adapter's data has changed under this pass, the pass can throw here.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is logged and this layout pass is skipped, and a later pass lays out
            // the current data.
            e.printStackTrace();
        }
    }
}
