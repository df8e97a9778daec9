/*
 * Serializable roll-up of training activity: a total count, total energy and the TrainingRecord
 * list, rendered by toXml inside <SyncTrainingsPerformed>.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainingSummary implements Serializable {
	int totalTrainings=0;
	int totalEnergy=0;
	List<TrainingRecord> trainings=new ArrayList<TrainingRecord>();
	public int getTotalTrainings() {
		return totalTrainings;
	}
	public void setTotalTrainings(int totalTrainings) {
		this.totalTrainings = totalTrainings;
	}
	public int getTotalEnergy() {
		return totalEnergy;
	}
	public void setTotalEnergy(int totalEnergy) {
		this.totalEnergy = totalEnergy;
	}
	public List<TrainingRecord> getTrainings() {
		return trainings;
	}
	
	/**
	 * Totals are written as set, not summed from the list; records follow in list order, and an
	 * empty list leaves an empty <SyncIndivisualTrainingPerformed> element. The
	 * totalEnergyConsumed tag also appears in JobsSummary output, so only the enclosing element
	 * tells the two apart.
	 */
	public StringBuffer toXml(){
		StringBuffer sb=new StringBuffer();
		sb.append("<SyncTrainingsPerformed>");
    	sb.append("<totalTrainingsPerformed>"+getTotalTrainings()+"</totalTrainingsPerformed>");
    	sb.append("<totalEnergyConsumed>"+getTotalEnergy()+"</totalEnergyConsumed>");
    	sb.append("<SyncIndivisualTrainingPerformed>");
    	for (int i = 0; i < trainings.size(); i++) {
    		
    	   sb.append(trainings.get(i).toXml());
		}
    	sb.append("</SyncIndivisualTrainingPerformed>");
    	sb.append("</SyncTrainingsPerformed>");
    	return sb;   
    }
	
}
