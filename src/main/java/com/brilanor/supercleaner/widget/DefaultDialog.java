package com.brilanor.supercleaner.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The app's two-button prompt. The buttons do not close the dialog by themselves: each listener
 * dismisses it when it should.
 */
public class DefaultDialog {

    private final AlertDialog.Builder builder;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    public DefaultDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public DefaultDialog setContent(String content) {
        builder.setMessage(content);
        return this;
    }

    public DefaultDialog setLeftButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, null);
        leftListener = listener;
        return this;
    }

    public DefaultDialog setRightButton(String text, View.OnClickListener listener) {
        builder.setPositiveButton(text, null);
        rightListener = listener;
        return this;
    }

    /**
     * The back key no longer closes the dialog: only its buttons do.
     */
    public DefaultDialog hideKey() {
        builder.setCancelable(false);
        return this;
    }

    public AlertDialog show() {
        AlertDialog dialog = builder.show();
        if (leftListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(leftListener);
        }
        if (rightListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(rightListener);
        }
        return dialog;
    }
}
