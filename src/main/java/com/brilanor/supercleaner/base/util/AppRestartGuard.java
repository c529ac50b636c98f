package com.brilanor.supercleaner.base.util;

/**
 * Tells whether this process has passed the launcher. A screen that the system restores into a
 * fresh process, before the launcher ran, goes back to the launcher instead.
 */
public class AppRestartGuard {

    private static final AppRestartGuard instance = new AppRestartGuard();

    /**
     * 0 until the launcher sets 1.
     */
    private int state;

    public static AppRestartGuard getInstance() {
        return instance;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isRestartNeeded() {
        return state == 0;
    }

    /**
     * True while a screen of a process that never passed the launcher is on its way back to it.
     */
    public boolean isRestarting() {
        return isRestartNeeded();
    }
}
