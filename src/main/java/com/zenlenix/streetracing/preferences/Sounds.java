/*
 * Returns the raw resource ID of each game sound from the generated R class of the
 * com.zenlenix.streetracing.lite5pp package rather than this package, so these getters compile
 * only while that R class holds every named raw entry.
 */
package com.zenlenix.streetracing.preferences;

public class Sounds {

	public static int getSplashSound()
	{
		return com.zenlenix.streetracing.lite5pp.R.raw.splash;
	}
	
	public static int getcompetitionAnimationSound()
	{
		return com.zenlenix.streetracing.lite5pp.R.raw.competition;
	}
	
	public static int getCompetitionWonSound()
	{
		return com.zenlenix.streetracing.lite5pp.R.raw.competition_won;
	}
	
	public static int getCompetitionLostSound()
	{
		return com.zenlenix.streetracing.lite5pp.R.raw.competition_lost;
	}
	
	public static int getSlapSound()
	{
		return com.zenlenix.streetracing.lite5pp.R.raw.slap;
	}
	
	public static int getSaloonSound()
	{
		return com.zenlenix.streetracing.lite5pp.R.raw.saloon;
	}
	
	public static int getBankSound()
	{
		return com.zenlenix.streetracing.lite5pp.R.raw.bank;
	}
	
}
