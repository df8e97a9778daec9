package com.zenlenix.streetracing.support;

/**
 * Screen size in pixels, set by StartGame at launch.
 */
public class ScreenDimensions {
	public static int width = 480;
	public static int height = 480;
}
