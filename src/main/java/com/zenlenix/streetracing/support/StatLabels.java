package com.zenlenix.streetracing.support;

/** Display labels for the four core stats. */
public class StatLabels {

    /**
     * Display text only; the upper-case keys for the same stats are in StatKeys.
     */
    public static String cashLabel = "Cash";
    public static String fuelLabel = "Fuel";
    public static String integrityLabel = "Integrity";
    public static String focusLabel = "Focus";

} // class: StatLabels
