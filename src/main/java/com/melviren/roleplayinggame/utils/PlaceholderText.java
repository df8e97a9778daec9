/*
 * Four fallback texts that clampStatsNonNegative shows in its slots, in order; each starts empty.
 */
package com.melviren.roleplayinggame.utils;

public class PlaceholderText {
    public static String fallbackFirst = "";
    public static String fallbackSecond = "";
    public static String fallbackThird = "";
    public static String fallbackFourth = "";
}
