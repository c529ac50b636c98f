/*
 * Connects the five views that `DetailActivity` declares with `@BindView` to the views found by id
 * in the given root. The constructor fills the fields, and `unbind` clears them once.
 */
package com.brilanor.supercleaner.module.detail;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class DetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by `unbind`; a second `unbind` call sees null and throws.
   */
  private DetailActivity target;

  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    // `findRequiredViewAsType` throws if the id is absent or the view has the wrong type; the
    // quoted field name is used in that error message.
    target.mButtonBottom = Utils.findRequiredViewAsType(source, R.id.bt_desc_bottom, "field 'mButtonBottom'", TextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_detail, "field 'mTitle'", TextView.class);
    target.mTVSize = Utils.findRequiredViewAsType(source, R.id.tv_size_detail, "field 'mTVSize'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_all_detail, "field 'mCheckBox'", CheckBox.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_detail, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a later call is caught by the null check
    // above.
    this.target = null;

    target.mButtonBottom = null;
    target.mTitle = null;
    target.mTVSize = null;
    target.mCheckBox = null;
    target.mRecyclerView = null;
  }
}
