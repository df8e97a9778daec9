/*
 * Holds one fight's outcome as read-only values: only getters exist and nothing in this class
 * assigns the fields. A new instance therefore gives 0 for every number and an empty result
 * string.
 */
package com.melviren.roleplayinggame.model;

/**
 * The outcome of one fight in a gang-group war, as WarActivity shows it.
 */
public class FightResult {
	private int myHealth;
	private int points;
	private int enemyHealth;
	private int experience;
	private int hospitalizedFlag;
	private int killedFlag;
	private int powerBoost;
	/**
	 * cash is a long while the other counts are ints.
	 */
	private long cash;
	private String result = "";

	public int getMyHealth() { return myHealth; }
	public int getPoints() { return points; }
	public int getEnemyHealth() { return enemyHealth; }
	public int getExperience() { return experience; }
	public int getHospitalizedFlag() { return hospitalizedFlag; }
	public int getKilledFlag() { return killedFlag; }
	public int getPowerBoost() { return powerBoost; }
	public long getCash() { return cash; }
	public String getResult() { return result; }
}
