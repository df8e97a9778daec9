package com.zenlenix.streetracing.support;

/** Minimum and maximum level values. */
public class LevelRange {

    /**
     * Lowest level value; it pairs with maxLevel, which is 99.
     */
    public static int minLevel = 1;

    public static int maxLevel = 99;

} // class: LevelRange
