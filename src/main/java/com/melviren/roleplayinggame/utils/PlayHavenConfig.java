package com.melviren.roleplayinggame.utils;

/**
 * PlayHaven (ad service) settings: the placement whose content the screens preload and show.
 */
public class PlayHavenConfig {

	public static String placementName = "main_menu";
}
