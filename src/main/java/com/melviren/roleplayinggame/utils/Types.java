/*
 * Three public mutable integer fields holding 1, 2 and 3.
 */
package com.melviren.roleplayinggame.utils;

public class Types {
    public static int typeOne = 1;
    public static int typeTwo = 2;
    public static int typeThree = 3;
}
