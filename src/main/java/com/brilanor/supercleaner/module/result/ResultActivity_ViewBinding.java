/*
 * Binds ResultActivity's eleven view fields to views looked up by id under the given root, and
 * clears them on unbind. Each lookup goes through findRequiredViewAsType, so a missing id or a
 * view of another type makes the constructor fail instead of leaving a field null. unbind takes
 * the target once, nulls that reference and then every bound field, so the activity keeps no views
 * after it.
 */
package com.brilanor.supercleaner.module.result;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class ResultActivity_ViewBinding implements Unbinder {
  private ResultActivity target;

  public ResultActivity_ViewBinding(ResultActivity target, View source) {
    this.target = target;

    target.mTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mTop'", LinearLayout.class);
    target.mTip = Utils.findRequiredViewAsType(source, R.id.tv_tip_share, "field 'mTip'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.tv_size_share, "field 'mSize'", TextView.class);
    target.mData = Utils.findRequiredViewAsType(source, R.id.rl_data, "field 'mData'", RelativeLayout.class);
    target.mDesData = Utils.findRequiredViewAsType(source, R.id.tv_des_data, "field 'mDesData'", TextView.class);
    target.mStatusData = Utils.findRequiredViewAsType(source, R.id.pb_status_data, "field 'mStatusData'", ProgressBar.class);
    target.mStorage = Utils.findRequiredViewAsType(source, R.id.rl_storage, "field 'mStorage'", RelativeLayout.class);
    target.mDesStorage = Utils.findRequiredViewAsType(source, R.id.tv_des_storage, "field 'mDesStorage'", TextView.class);
    target.mStatusStorage = Utils.findRequiredViewAsType(source, R.id.pb_status_storage, "field 'mStatusStorage'", ProgressBar.class);
    target.shareRoot = Utils.findRequiredViewAsType(source, R.id.share_root, "field 'shareRoot'", CardView.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.bt_card_share, "field 'mShareBtn'", Button.class);
  }

  @Override
  public void unbind() {
    ResultActivity target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind fails at the check above.
    this.target = null;

    target.mTop = null;
    target.mTip = null;
    target.mSize = null;
    target.mData = null;
    target.mDesData = null;
    target.mStatusData = null;
    target.mStorage = null;
    target.mDesStorage = null;
    target.mStatusStorage = null;
    target.shareRoot = null;
    target.mShareBtn = null;
  }
}
