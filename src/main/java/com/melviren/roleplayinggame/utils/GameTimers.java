package com.melviren.roleplayinggame.utils;

import java.util.Calendar;

/**
 * The game's running timers: the cash countdown and the energy, health and stamina refill clocks
 * (GameUtils.updateTimers ticks them once a second).
 */
public class GameTimers {
	/** Cash countdown; only its hour, minute and second are used. */
	public static Calendar calendar = Calendar.getInstance();

	public static Clock energyTimer = new Clock();
	public static Clock healthTimer = new Clock();
	public static Clock staminaTimer = new Clock();
	/** Seconds an action may take (StartGame sets it from TimeConfig). */
	public static int actionTimeout;

	static {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
	}
}
