/*
 * Shared title and body Typeface slots, null until something assigns them.
 */
package com.melviren.roleplayinggame.utils;

import android.graphics.Typeface;

public class Typefaces {
    public static Typeface titleTypeface;
    public static Typeface bodyTypeface;
}
