package com.melviren.roleplayinggame.utils;

/**
 * A countdown in whole seconds (a stat refill timer of GameTimers).
 */
public class Clock {
	private int seconds;

	/** Starts the countdown at the given seconds (negative counts as 0). */
	public void setSeconds(int seconds) {
		this.seconds = Math.max(0, seconds);
	}

	/** Moves the countdown by delta seconds, never below 0. */
	public void adjust(int delta) {
		setSeconds(seconds + delta);
	}

	/**
	 * One part of the remaining time: SECONDS is 0 to 59, MINUTES counts all whole minutes
	 * (100 or more past 99 minutes), HOURS all whole hours.
	 */
	public int getPart(Enums.Time part) {
		switch (part) {
		case SECONDS:
			return seconds % 60;
		case MINUTES:
			return seconds / 60;
		default:
			return seconds / 3600;
		}
	}
}
