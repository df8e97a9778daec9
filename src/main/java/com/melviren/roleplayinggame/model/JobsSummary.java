/*
 * Serializable roll-up of job activity: totals of cash, jobs performed, energy and experience,
 * alongside the JobRecord list. toXml emits the totals, then each record's own <job> fragment in
 * list order, all inside <JobsPerformed>.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobsSummary implements Serializable{
	int totalExp;
	double totalCash=0;
	int totalJobs=0;
	int totalEnergy=0;
	/**
	 * No setter replaces jobs; callers add records through the list that getJobs returns.
	 */
	List<JobRecord> jobs=new ArrayList<>();
	public double getTotalCash() {
		return totalCash;
	}
	public void setTotalCash(double totalCash) {
		this.totalCash = totalCash;
	}
	public void setTotalJobs(int totalJobs) {
		this.totalJobs = totalJobs;
	}
	public int getTotalJobs() {
		return totalJobs;
	}
	public void setTotalEnergy(int totalEnergy) {
		this.totalEnergy = totalEnergy;
	}
	public int getTotalEnergy() {
		return totalEnergy;
	}
	public void setTotalExp(int totalExp) {
		this.totalExp = totalExp;
	}
	public int getTotalExp() {
		return totalExp;
	}
	public List<JobRecord> getJobs() {
		return jobs;
	}
	
	/**
	 * Totals are written as set, not summed from jobs, so the two can differ; an empty list yields
	 * an empty <IndivisualJobPerformed> element.
	 */
	public StringBuffer toXml(){
    	StringBuffer sb=new StringBuffer();
    	sb.append("<JobsPerformed>");
    	sb.append("<totalCashDelta>"+getTotalCash()+"</totalCashDelta>");
    	sb.append("<totalJobsPerformed>"+getTotalJobs()+"</totalJobsPerformed>");
    	sb.append("<totalEnergyConsumed>"+getTotalEnergy()+"</totalEnergyConsumed>");
    	sb.append("<totalExpDelta>"+getTotalExp()+"</totalExpDelta>");
    	sb.append("<IndivisualJobPerformed>");
    	for (int i = 0; i < jobs.size(); i++) {
    		
    	   sb.append(jobs.get(i).toXml());
		}
    	sb.append("</IndivisualJobPerformed>");
    	sb.append("</JobsPerformed>");
    	return sb;   
    }
}
