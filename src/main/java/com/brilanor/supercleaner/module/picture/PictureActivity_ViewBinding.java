/*
 * Binds PictureActivity's view fields to views found by id under the given root, and clears them
 * again on unbind. The constructor looks up each view with findRequiredViewAsType, which fails
 * when an id is missing or has the wrong type, so no field is left null. unbind nulls the same
 * fields so that the activity holds no views afterwards.
 */
package com.brilanor.supercleaner.module.picture;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class PictureActivity_ViewBinding implements Unbinder {
  private PictureActivity target;

  public PictureActivity_ViewBinding(PictureActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_careful_desc, "field 'mViewPager'", ViewPager.class);
    target.mClean = Utils.findRequiredViewAsType(source, R.id.bt_desc_bottom, "field 'mClean'", Button.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_careful, "field 'mRadioGroup'", RadioGroup.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_detail, "field 'mTitle'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.tv_size_detail, "field 'mSize'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_all_detail, "field 'mCheckBox'", CheckBox.class);
    // Builds the radio array in video, picture, file, audio order; PictureActivity relies on this
    // order to map buttons to pager pages.
    target.mRadioButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.rb_video, "field 'mRadioButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rb_picture, "field 'mRadioButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rb_file, "field 'mRadioButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rb_audio, "field 'mRadioButtons'", RadioButton.class));
  }

  @Override
  public void unbind() {
    PictureActivity target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mClean = null;
    target.mRadioGroup = null;
    target.mTitle = null;
    target.mSize = null;
    target.mCheckBox = null;
    target.mRadioButtons = null;
  }
}
