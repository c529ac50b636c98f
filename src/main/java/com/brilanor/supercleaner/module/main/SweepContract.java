/*
 * Commands a SweepPresenter implements: start either scan, clean, or stop scans.
 */
package com.brilanor.supercleaner.module.main;

public interface SweepContract {
    void startSpecialScan();
    void startOtherScan();
    void startClean();
    void stopScan(boolean clearData);
}
