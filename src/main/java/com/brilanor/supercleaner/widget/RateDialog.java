package com.brilanor.supercleaner.widget;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.brilanor.supercleaner.R;

/**
 * The share screen's rate prompt, a DefaultDialog: the right button rates, the left one declines.
 * Each listener dismisses the dialog itself.
 */
public class RateDialog {

    private final Context context;
    private final DefaultDialog builder;
    private AlertDialog dialog;

    public RateDialog(Context context) {
        this.context = context;
        builder = new DefaultDialog(context).setContent(context.getString(R.string.rate_content));
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        builder.setRightButton(context.getString(R.string.rate_positive), listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        builder.setLeftButton(context.getString(R.string.rate_negative), listener);
    }

    public void show() {
        dialog = builder.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
