/*
 * Binds AppManagerActivity's three view fields to their views by id, and unbind sets them back to
 * null. The description strings passed to findRequiredViewAsType name the field in the error
 * raised when a view is absent or of the wrong type.
 */
package com.brilanor.supercleaner.module.app;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class AppManagerActivity_ViewBinding implements Unbinder {
  private AppManagerActivity target;

  public AppManagerActivity_ViewBinding(AppManagerActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_app, "field 'mRecyclerView'", RecyclerView.class);
    target.mUninstall = Utils.findRequiredViewAsType(source, R.id.tv_uninstall, "field 'mUninstall'", TextView.class);
    target.mRLGame = Utils.findRequiredViewAsType(source, R.id.rl_game, "field 'mRLGame'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AppManagerActivity target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mUninstall = null;
    target.mRLGame = null;
  }
}
