/*
 * Butter Knife binding for CarefulDetailActivity: the constructor looks up each annotated view in
 * source by id and assigns it to the activity's field, and unbind clears those fields again.
 * findRequiredViewAsType fails when a view is missing or of another type, naming the field in its
 * message.
 */
package com.brilanor.supercleaner.module.careful;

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

public class CarefulDetailActivity_ViewBinding implements Unbinder {
  private CarefulDetailActivity target;

  public CarefulDetailActivity_ViewBinding(CarefulDetailActivity target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_careful_desc, "field 'mViewPager'", ViewPager.class);
    target.mClean = Utils.findRequiredViewAsType(source, R.id.bt_desc_bottom, "field 'mClean'", Button.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_careful, "field 'mRadioGroup'", RadioGroup.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_detail, "field 'mTitle'", TextView.class);
    target.mSize = Utils.findRequiredViewAsType(source, R.id.tv_size_detail, "field 'mSize'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_all_detail, "field 'mCheckBox'", CheckBox.class);
    // The four tab buttons form one array in the @BindViews order video, picture, file, audio;
    // that index is the page number the activity's tab listener selects.
    target.mRadioButtons = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.rb_video, "field 'mRadioButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rb_picture, "field 'mRadioButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rb_file, "field 'mRadioButtons'", RadioButton.class), 
        Utils.findRequiredViewAsType(source, R.id.rb_audio, "field 'mRadioButtons'", RadioButton.class));
  }

  @Override
  public void unbind() {
    CarefulDetailActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity let go of its views after unbinding.
    target.mViewPager = null;
    target.mClean = null;
    target.mRadioGroup = null;
    target.mTitle = null;
    target.mSize = null;
    target.mCheckBox = null;
    target.mRadioButtons = null;
  }
}
