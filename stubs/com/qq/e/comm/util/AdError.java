package com.qq.e.comm.util;

/**
 * Stand-in for the GDT ad SDK's error (an outside ad service that cannot be had here): a code and
 * a message.
 */
public class AdError {

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
