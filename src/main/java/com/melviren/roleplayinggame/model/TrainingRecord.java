/*
 * Serializable per-training tally of times performed, energy used and an achieved count, rendered
 * by toXml as a <training> fragment that TrainingSummary.toXml embeds.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

public class TrainingRecord implements Serializable {
	int trainingId;
	int performedCount;
	int energyConsumed;
	private int achieved;
	public int getTrainingId() {
		return trainingId;
	}
	public void setTrainingId(int jobId) {
		this.trainingId = jobId;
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
	public int getAchieved() {
		return achieved;
	}
	public void setAchieved(int achieved) {
		this.achieved = achieved;
	}
	
	/**
	 * Writes the four values in a fixed tag order; trainingId 4 performed twice gives
	 * "<training><id>4</id><trainingPerformedCount>2</trainingPerformedCount>" and so on. Energy
	 * goes under the tag getEnergyConsumed, which readers must match exactly.
	 */
	public StringBuffer toXml(){
    	StringBuffer sb=new StringBuffer();
    	sb.append("<training>");
    	sb.append("<id>"+getTrainingId()+"</id>");
    	sb.append("<trainingPerformedCount>"+getPerformedCount()+"</trainingPerformedCount>");
    	sb.append("<getEnergyConsumed>"+getEnergyConsumed()+"</getEnergyConsumed>");
    	sb.append("<trainingAchieved>"+getAchieved()+"</trainingAchieved>");
    	sb.append("</training>");
    	return sb;   
    }
}
