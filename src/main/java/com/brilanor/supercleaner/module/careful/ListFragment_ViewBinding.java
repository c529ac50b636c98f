/*
 * Butter Knife binding for ListFragment: the constructor finds the RecyclerView in source and
 * assigns it, failing if it is missing or of another type, and unbind clears it, throwing if
 * called twice.
 */
package com.brilanor.supercleaner.module.careful;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class ListFragment_ViewBinding implements Unbinder {
  private ListFragment target;

  public ListFragment_ViewBinding(ListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list_fragment, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the view reference so the fragment does not hold a destroyed view.
    target.mRecyclerView = null;
  }
}
