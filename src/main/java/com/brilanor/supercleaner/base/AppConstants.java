package com.brilanor.supercleaner.base;

public class AppConstants {

    /**
     * Special scan items ("special_count") needed before the rate prompt may show, as on the
     * result page.
     */
    public static final int MIN_SPECIAL_COUNT = 10;
}
