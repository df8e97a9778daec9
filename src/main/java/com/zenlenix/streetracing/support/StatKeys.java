/*
 * Holds the upper-case stat names as mutable public statics. The first four match the StatLabels
 * display labels in upper case, and the crew members key keeps its space.
 */
package com.zenlenix.streetracing.support;

/** Upper-case names of the player stats. */
public class StatKeys {

    public static String cashKey = "CASH";
    public static String fuelKey = "FUEL";
    public static String integrityKey = "INTEGRITY";
    public static String focusKey = "FOCUS";
    public static String ppKey = "PP";
    public static String incomeKey = "INCOME";
    public static String crewMembersKey = "CREW MEMBERS";
    public static String levelKey = "LEVEL";

} // class: StatKeys
