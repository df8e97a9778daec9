/*
 * Holds one shared, mutable timeout of sixty seconds by default.
 */
package com.zenlenix.streetracing.support;

public class TimeConfig {

    public static int timeoutSeconds = 60;

} // class: TimeConfig
