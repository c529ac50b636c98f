package com.brilanor.supercleaner.base.util;

import android.app.Activity;
import android.content.Intent;

import com.brilanor.supercleaner.module.main.DisplayActivity;

public class DisplayNavigator {

    /**
     * Opens the text page of the given type: 103 the experience-improvement plan, 102 terms and
     * privacy.
     */
    public static void openDisplay(Activity activity, int type) {
        Intent intent = new Intent(activity, DisplayActivity.class);
        intent.putExtra("display_type", type);
        activity.startActivity(intent);
    }
}
