package com.melviren.roleplayinggame.utils;

/**
 * PlayHaven (ad service) settings: the placement whose content the screens preload and show
 * (DashBoard; Jobs' AdPlacements.placementId and GodfatherNew's PlacementConfig.placementName mean
 * the same placement).
 */
public class PlayHavenConfig {

	public static String placementName = "main_menu";
}
