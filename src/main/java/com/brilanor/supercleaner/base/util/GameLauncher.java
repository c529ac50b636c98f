package com.brilanor.supercleaner.base.util;

import android.app.Activity;
import android.content.Intent;

import com.brilanor.supercleaner.R;

/**
 * The game entry: opens the game that passed the required size (its package is the game_package
 * setting). When the game is not installed nothing opens, and the caller's app list stays.
 */
public class GameLauncher {

    public static void launch(Activity activity) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getString(R.string.game_package));
        if (intent != null) {
            activity.startActivity(intent);
        }
    }
}
