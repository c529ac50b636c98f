package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT ad SDK's ad size (an ad service that cannot be had here). FULL_WIDTH and
 * AUTO_HEIGHT ask for an ad that fills its container's width at its own height.
 */
public class ADSize {

    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;

    public ADSize(int width, int height) {
    }
}
