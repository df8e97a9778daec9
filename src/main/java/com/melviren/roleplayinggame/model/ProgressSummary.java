/*
 * Plain, non-Serializable snapshot of one player's standing: name and label, job and training
 * counts, cash and experience changes, energy left, level, rank, score, wins, losses, streak,
 * skill points, a last-update stamp and a map of PlayerAttributes. Each field has a plain getter
 * and setter.
 */
package com.melviren.roleplayinggame.model;

import java.util.HashMap;

public class ProgressSummary{
	/**
	 * name and label start as empty strings, not null; attributes, the other reference field,
	 * starts null.
	 */
	String name="";
	String label="";
	int jobCount;
	int trainingCount;
	double cashDelta;
	double expDelta;
	int energyLeft;
	int level;
	int rank;
	/**
	 * Only score is private; the other fields are package-private, so classes in this package can
	 * also read and write them directly.
	 */
	private double score;
	long lastUpdate;
	int streak;
	int wins;
	int losses;
	int skillPoints;
	/**
	 * setAttributes keeps the caller's map itself, so later changes to that map show here;
	 * PlayerAttributes.clone gives independent per-entry copies when a fixed snapshot is needed.
	 */
	HashMap<String,PlayerAttributes> attributes;

	public HashMap<String, PlayerAttributes> getAttributes() {
		return attributes;
	}
	public void setScore(double score) {
		this.score = score;
	}
	public void setJobCount(int jobCount) {
		this.jobCount = jobCount;
	}
	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAttributes(HashMap<String, PlayerAttributes> attributes) {
		this.attributes = attributes;
	}
	public String getName() {
		return name;
	}
	public void setCashDelta(double cashDelta) {
		this.cashDelta = cashDelta;
	}
	public void setTrainingCount(int trainingCount) {
		this.trainingCount = trainingCount;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	public void setExpDelta(double expDelta) {
		this.expDelta = expDelta;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getJobCount() {
		return jobCount;
	}
	public void setEnergyLeft(int energyLeft) {
		this.energyLeft = energyLeft;
	}
	public int getTrainingCount() {
		return trainingCount;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public double getScore() {
		return score;
	}
	public void setStreak(int streak) {
		this.streak = streak;
	}
	public int getLevel() {
		return level;
	}
	public void setWins(int wins) {
		this.wins = wins;
	}
	public int getEnergyLeft() {
		return energyLeft;
	}
	public void setLosses(int losses) {
		this.losses = losses;
	}
	public double getCashDelta() {
		return cashDelta;
	}
	public double getExpDelta() {
		return expDelta;
	}
	public long getLastUpdate() {
		return lastUpdate;
	}
	public int getRank() {
		return rank;
	}
	public int getStreak() {
		return streak;
	}
	public int getWins() {
		return wins;
	}
	public int getLosses() {
		return losses;
	}
	public int getSkillPoints() {
		return skillPoints;
	}
	public void setSkillPoints(int skillPoints) {
		this.skillPoints = skillPoints;
	}


}
