/*
 * Serializable log entry for one training session: its id, timestamp, energy and progress,
 * collected through PlayerProgress.addTrainingEntry.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

public class TrainingEntry implements Serializable {
	private long timestamp;
	private int energy;
	private int trainingId;
	private int progress;
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTrainingId(int trainingId) {
		this.trainingId = trainingId;
	}
	public int getTrainingId() {
		return trainingId;
	}
	/**
	 * Adds to progress rather than replacing it: progress 5 with addProgress(3) gives 8, and a
	 * negative p lowers it.
	 */
	public void addProgress(int p) {
		this.progress += p;
		
	}
	public int getEnergy() {
		return energy;
	}
	public void setEnergy(int energy) {
		this.energy = energy;
	}
}
