/*
 * Groups three enums for time units, leaderboard categories and leaderboard periods, referenced as
 * Enums.Time, Enums.Leaders and Enums.Period.
 */
package com.melviren.roleplayinggame.utils;

public class Enums 
{
	public enum Time
	{
		SECONDS,
		MINUTES,
		HOURS,
	}
	
	/**
	 * name() returns these mixed-case constants exactly as written.
	 */
	public enum Leaders
	{
		GameLevel,
		FightsWon,
		JobsDone,
		BountyKills,
		BankBalance,
		GangSize,
		HalloweenCash,
		HalloweenJobs,
		SpecialItems,
		Winner,
		Fight,
		Strength,
		GangGroup_reputation,
		GangGroup_size,
		GangGroupWars_wins,
		GangGroupWars_wins_cash,
	}

	/** Leaderboard period (tab). */
	public enum Period
	{
		WEEKLY,
		MONTHLY,
		ALLTIME,
	}
	
}
