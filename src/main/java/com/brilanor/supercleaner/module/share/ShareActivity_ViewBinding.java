/*
 * Looks up the ten views of the share screen in a root view and assigns them to the activity's
 * fields; unbind later sets those fields and the stored target to null.
 */
package com.brilanor.supercleaner.module.share;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class ShareActivity_ViewBinding implements Unbinder {

  /**
   * Kept only so unbind can reach the fields; it is null after the first unbind.
   */
  private ShareActivity target;

  @UiThread public ShareActivity_ViewBinding(ShareActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the layout or the view has another type, naming
    // the field in the message. A layout that drops one of these ids therefore fails here, not
    // later when the view is first used.
    target.mImageViewBack = Utils.findRequiredViewAsType(source, R.id.iv_share_back, "field 'mImageViewBack'", ImageView.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tv_tip_share, "field 'mTip'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.tv_size_share, "field 'mSize'", TextView.class);
    target.mSizeTitle = Utils.findRequiredViewAsType(source, R.id.tv_size_title, "field 'mSizeTitle'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_deep, "field 'mRecyclerView'", RecyclerView.class);
    target.mCleanAll = Utils.findRequiredViewAsType(source, R.id.tv_deep_clean_all, "field 'mCleanAll'", TextView.class);
    target.mTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mTop'", LinearLayout.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.ctl_share, "field 'mTitle'", CollapsingToolbarLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout_share, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_share, "field 'mToolbar'", Toolbar.class);
  }

  @Override @CallSuper public void unbind() {
    ShareActivity target = this.target;
    // Calling unbind twice fails with this exception instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on, the activity's view fields are null, so any later code that touches them gets
    // a NullPointerException.
    target.mImageViewBack = null;
    target.mTip = null;
    target.mSize = null;
    target.mSizeTitle = null;
    target.mRecyclerView = null;
    target.mCleanAll = null;
    target.mTop = null;
    target.mTitle = null;
    target.mAppBarLayout = null;
    target.mToolbar = null;
  }
}
