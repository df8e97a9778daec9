package com.zenlenix.streetracing.support;

/**
 * Screen size in pixels, set by StartGame at launch (preferences/Settings.ScreenSize is the same
 * setting in another copy, with the same 480 default).
 */
public class ScreenDimensions {
	public static int width = 480;
	public static int height = 480;
}
