/*
 * Holds app-level settings in static fields: fixed application identifiers and version numbers,
 * plus mutable flags, counters and a default 480 by 480 screen size that other code can overwrite
 * at runtime.
 */
package com.zenlenix.streetracing.preferences;

import android.widget.LinearLayout;

public class Settings {

	public static final String SETTINGS_FILE = "md_userdata";
	public final static int APPLICATION_ID = 67;
	public final static int APPLICATION_TYPE = 50;
	public final static boolean APPLICATION_ISOPEN = true;
	public static LinearLayout.LayoutParams SCREEN_RESOLUTION;
	/**
	 * A String rather than a boolean, so checks must compare text, e.g. "true".equals(isRooted).
	 */
	public static String isRooted = "true";
	public final static int APPLICATION_VERSION = 67;
	public static int ADS_LEVEL = 3;
	public static boolean SOUNDS_ENABLED = true;
	public static int INTRODUCTION_COUNTER = 5;
	public final static int APPLICATION_BUILT = 34;
	
	//**SCREEN SIZE INFO
	public static class ScreenSize
	{
		public static int WIDTH = 480;
		public static int HEIGHT = 480;
	}

}
