/*
 * Serializable per-job tally of how often one job was performed, its cash change, energy used and
 * experience gained, which toXml turns into a <job> fragment for JobsSummary.toXml to embed. Every
 * field except achievedMastery is package-private, so code in this package can set them directly
 * as well as through setters.
 */
package com.melviren.roleplayinggame.model;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.StorePackages;

import java.io.Serializable;

public class JobRecord implements Serializable {

	int jobId;
	int performedCount;
	double cashDelta;
	int energyConsumed;
	int experienceGain;
	
	private int achievedMastery;
	public int getJobId() {
		return jobId;
	}
	public void setCashDelta(double cashDelta) {
		this.cashDelta = cashDelta;
	}
	public void setJobId(int jobId) {
		this.jobId = jobId;
	}
	public int getPerformedCount() {
		return performedCount;
	}
	public void setPerformedCount(int performedCount) {
		this.performedCount = performedCount;
	}
	public int getEnergyConsumed() {
		return energyConsumed;
	}
	public void setEnergyConsumed(int energyConsumed) {
		this.energyConsumed = energyConsumed;
	}
	public int getExperienceGain() {
		return experienceGain;
	}
	public void setExperienceGain(int experienceGain) {
		this.experienceGain = experienceGain;
	}
	public double getCashDelta() {
		return cashDelta;
	}
	
	public int getAchievedMastery() {
		return achievedMastery;
	}
	
	/**
	 * Builds a new buffer on each call and writes tags in a fixed order; jobId 7 with cashDelta
	 * 12.5 starts "<job><JobId>7</JobId><JobCashDelta>12.5</JobCashDelta>".
	 * GameState.pendingMessage must be non-null, since equals is called on it.
	 */
	public StringBuffer toXml(){
		StringBuffer sb=new StringBuffer();
    	sb.append("<job>");
    	sb.append("<JobId>"+getJobId()+"</JobId>");
    	sb.append("<JobCashDelta>"+getCashDelta()+"</JobCashDelta>");
    	sb.append("<JobPerformedCount>"+getPerformedCount()+"</JobPerformedCount>");
    	sb.append("<JobTotalEnergyConsumed>"+getEnergyConsumed()+"</JobTotalEnergyConsumed>");
    	sb.append("<experienceGain>"+getExperienceGain()+"</experienceGain>");
    	// mastery is only reported for these store packages
    	if(GameState.pendingMessage.equals(StorePackages.nationsAtWarPackage)){
    		sb.append("<achivedMastery>"+getAchievedMastery()+"</achivedMastery>");
    	}else if(GameState.pendingMessage.equals(StorePackages.fantasyWarriorPackage)){
    		sb.append("<achivedMastery>"+getAchievedMastery()+"</achivedMastery>");
    	}
    	sb.append("</job>");
    	return sb;
	}
}
