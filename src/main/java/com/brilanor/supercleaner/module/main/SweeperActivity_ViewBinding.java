/*
 * Connects SweeperActivity's five view fields to views found by id in the given source, each
 * checked and cast to its field type by Utils.findRequiredViewAsType. unbind nulls those fields
 * and drops the target, so a binding can be released only once.
 */
package com.brilanor.supercleaner.module.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.widget.CleanJunkView;
import com.brilanor.supercleaner.widget.RightMark;

public class SweeperActivity_ViewBinding implements Unbinder {
  private SweeperActivity target;

  /**
   * All fields are assigned here in the constructor, so they are set as soon as the binding
   * exists.
   */
  public SweeperActivity_ViewBinding(SweeperActivity target, View source) {
    this.target = target;

    target.mTvNumberSize = Utils.findRequiredViewAsType(source, R.id.tv_cleaning_anim_size, "field 'mTvNumberSize'", TextView.class);
    target.mCycle = Utils.findRequiredViewAsType(source, R.id.iv_cycle, "field 'mCycle'", ImageView.class);
    target.mRightMark = Utils.findRequiredViewAsType(source, R.id.rm_clean, "field 'mRightMark'", RightMark.class);
    target.mFun = Utils.findRequiredViewAsType(source, R.id.iv_fun, "field 'mFun'", ImageView.class);
    target.mCleanJunkView = Utils.findRequiredViewAsType(source, R.id.cjv, "field 'mCleanJunkView'", CleanJunkView.class);
  }

  @Override
  public void unbind() {
    SweeperActivity target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNumberSize = null;
    target.mCycle = null;
    target.mRightMark = null;
    target.mFun = null;
    target.mCleanJunkView = null;
  }
}
