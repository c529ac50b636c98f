/*
 * Shows a short toast on the application context, so callers need no Context of their own.
 */
package com.brilanor.supercleaner.base.util;

import android.widget.Toast;

import com.brilanor.supercleaner.base.CleanApplication;

public class ToastUtil {

    public static void showToast(String message) {
        Toast.makeText(CleanApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
