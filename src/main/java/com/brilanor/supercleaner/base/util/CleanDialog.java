package com.brilanor.supercleaner.base.util;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.brilanor.supercleaner.R;

/**
 * The loading dialog shown while a clean runs. It cannot be cancelled by the user: the caller
 * dismisses it when the work is done, and may show the same dialog again for the next clean.
 */
public class CleanDialog {

    public static AlertDialog showCleanDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setMessage(R.string.careful_cleaning)
                .setCancelable(false)
                .show();
    }
}
