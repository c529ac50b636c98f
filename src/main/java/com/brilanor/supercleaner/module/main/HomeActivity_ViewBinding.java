/*
 * Assigns HomeActivity's ten view fields from views found by id under the given root, and sets
 * them back to null on unbind. Each lookup fails when its id is missing or the view has another
 * type, so the layout must hold all ten. unbind may run only once: it clears target first, and a
 * later call sees null and throws IllegalStateException.
 */
package com.brilanor.supercleaner.module.main;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;
import com.brilanor.supercleaner.widget.JunkView;

public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    public HomeActivity_ViewBinding(HomeActivity target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when its view cannot be found or
        // cast.
        target.mFun = Utils.findRequiredViewAsType(source, R.id.iv_fun_home, "field 'mFun'", ImageView.class);
        target.mFunBg = Utils.findRequiredViewAsType(source, R.id.iv_fun_bg_home, "field 'mFunBg'", ImageView.class);
        target.mJunkView = Utils.findRequiredViewAsType(source, R.id.jv_home, "field 'mJunkView'", JunkView.class);
        target.mMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mMenu'", ImageView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_home_result, "field 'mRecyclerView'", RecyclerView.class);
        target.mSize = Utils.findRequiredViewAsType(source, R.id.tv_size_home, "field 'mSize'", TextView.class);
        target.mSizeSection = Utils.findRequiredViewAsType(source, R.id.tv_size_home_section, "field 'mSizeSection'", TextView.class);
        target.mProgressBarSection = Utils.findRequiredViewAsType(source, R.id.pb_home_section, "field 'mProgressBarSection'", ProgressBar.class);
        target.mCheckBoxSection = Utils.findRequiredViewAsType(source, R.id.cb_home_section, "field 'mCheckBoxSection'", CheckBox.class);
        target.mButtonClean = Utils.findRequiredViewAsType(source, R.id.bt_home_bottom_clean, "field 'mButtonClean'", Button.class);
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields lets the null check above reject a second call even if
        // clearing a field fails.
        this.target = null;

        target.mFun = null;
        target.mFunBg = null;
        target.mJunkView = null;
        target.mMenu = null;
        target.mRecyclerView = null;
        target.mSize = null;
        target.mSizeSection = null;
        target.mProgressBarSection = null;
        target.mCheckBoxSection = null;
        target.mButtonClean = null;
    }
}
