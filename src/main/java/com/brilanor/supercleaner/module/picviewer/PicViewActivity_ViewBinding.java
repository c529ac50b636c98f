/*
 * Connects the picture viewer's three view fields to the views with matching ids in a given root
 * view, and clears them again on unbind.
 */
package com.brilanor.supercleaner.module.picviewer;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class PicViewActivity_ViewBinding implements Unbinder {

  private PicViewActivity target;

  @UiThread public PicViewActivity_ViewBinding(PicViewActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent from the root or the view has
    // another type.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_pic_view, "field 'mViewPager'", ViewPager.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back_pic_view, "field 'ivBack'", ImageView.class);
    target.tvIndex = Utils.findRequiredViewAsType(source, R.id.index_pic_view, "field 'tvIndex'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    PicViewActivity target = this.target;
    // A second unbind call throws, because the first one already dropped the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.ivBack = null;
    target.tvIndex = null;
  }
}
