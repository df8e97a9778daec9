/*
 * Holds three state codes, 1, 2 and 3, as reassignable static ints.
 */
package com.melviren.roleplayinggame.utils;

public class StateCodes {
	public static int stateOne = 1;

	public static int stateTwo = 2;

	public static int stateThree = 3;

}
