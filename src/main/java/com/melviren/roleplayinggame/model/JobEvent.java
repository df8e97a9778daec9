/*
 * Serializable event for one performed job: the job id, its timestamp, a double cash change and an
 * int experience gain. PlayerProgress.addJobEvent appends these to jobEvents, and
 * PlayerProgress.reset drops them by assigning a fresh list.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

public class JobEvent implements Serializable {
	private long timestamp;
	private int jobId;
	private double cashDelta;
	private int experience;
	public long getTimestamp() {
		return timestamp;
	}
	public void setCashDelta(double cashDelta) {
		this.cashDelta = cashDelta;
	}
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public int getJobId() {
		return jobId;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public double getCashDelta() {
		return cashDelta;
	}
	public int getExperience() {
		return experience;
	}

	
}
