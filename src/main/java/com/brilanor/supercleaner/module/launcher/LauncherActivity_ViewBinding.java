/*
 * Binds two views from a LauncherActivity's layout to its fields and later clears them. The
 * constructor looks up each view by id and fails if one is missing or has the wrong type; unbind
 * nulls the fields and may run only once.
 */
package com.brilanor.supercleaner.module.launcher;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  @UiThread
  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;

    target.mButtonStart = Utils.findRequiredViewAsType(source, R.id.bt_start, "field 'mButtonStart'", Button.class);
    target.mTextViewPrivacy = Utils.findRequiredViewAsType(source, R.id.tv_start_agreement, "field 'mTextViewPrivacy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LauncherActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButtonStart = null;
    target.mTextViewPrivacy = null;
  }
}
