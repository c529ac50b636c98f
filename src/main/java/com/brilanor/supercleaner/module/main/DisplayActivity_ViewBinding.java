/*
 * Assigns DisplayActivity's three ButterKnife-annotated view fields from views found by id under
 * the given root, and sets them back to null on unbind. unbind may run only once: a second call
 * finds target null and throws.
 */
package com.brilanor.supercleaner.module.main;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brilanor.supercleaner.R;

public class DisplayActivity_ViewBinding implements Unbinder {
    private DisplayActivity target;

    public DisplayActivity_ViewBinding(DisplayActivity target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view has another type. The quoted field
        // name goes into that error.
        target.mTextViewContent = Utils.findRequiredViewAsType(source, R.id.tv_display_content, "field 'mTextViewContent'", TextView.class);
        target.mTextViewHeader = Utils.findRequiredViewAsType(source, R.id.tv_display_header, "field 'mTextViewHeader'", TextView.class);
        target.mSwitch = Utils.findRequiredViewAsType(source, R.id.switch_display_title, "field 'mSwitch'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
        DisplayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextViewContent = null;
        target.mTextViewHeader = null;
        target.mSwitch = null;
    }
}
