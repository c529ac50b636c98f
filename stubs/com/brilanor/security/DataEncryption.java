package com.brilanor.security;

/**
 * Stand-in for the cipher of the rule database (assets/clean.db). The real one keeps its key in a
 * native library that is not part of this build, and no decoder is written for it: here every
 * value passes through unchanged, so clean.db holds its rows as plain text.
 */
public class DataEncryption {

    public static String encrypt(String value) {
        return value;
    }

    public static String decrypt(String value) {
        return value;
    }
}
