package com.melviren.roleplayinggame.utils;

/**
 * List of store packages.
 */
public class StorePackages {
	/**
	 * Nations at War package.
	 */
	public static String nationsAtWarPackage = "nationsatwar";

	/**
	 * Fantasy Warrior package.
	 */
	public static String fantasyWarriorPackage = "fantasywarrior";
}
