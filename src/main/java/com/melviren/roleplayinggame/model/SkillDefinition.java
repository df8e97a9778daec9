/*
 * Derives a skill's progression from its experience: getTier and getRemainder split experience
 * into whole units of unitSize, getCost prices the tier, and getAdjustedValue maps the tier to a
 * value that falls as the tier rises.
 */
package com.melviren.roleplayinggame.model;

public class SkillDefinition {
	private String name;
	private String title;
	private String description;
	private int baseRate;
	private int baseValue;
	private int unitSize;
	private int experience;
	private int level;
	private String tag;
	public static int computeCost(int tier,int levelBases){
		// Up to 30 the cost is 1 plus twice levelBases, so 3 gives 7; above 30 it is 1 plus 1.6
		// times levelBases, rounded up, so 31 gives 51.
		float v=(levelBases<=30?1+levelBases*2:1+1.6f*levelBases);
		return (int) Math.ceil(v);
	}
	public int getLevel() {
		return level;
	}
	public int levelDiscount(int value,int levels){
		// For levels up to 30 this returns 31 minus levels, so tier 3 gives 28; from 31 on it
		// returns 1.
		int v=(levels<=30?30-(levels-1):1);
		return v;
	}
	public void setLevel(int level) {
		this.level = level;
	}		
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setExperience(int experience) {
		this.experience = experience;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setUnitSize(int unitSize) {
		this.unitSize = unitSize;
	}
	public String getDescription() {
		return description;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setBaseValue(int baseValue) {
		this.baseValue = baseValue;
	}
	public int getExperience() {
		return experience;
	}
	public void setBaseRate(int baseRate) {
		this.baseRate = baseRate;
	}
	public int getAdjustedValue(){
		return levelDiscount(baseValue, getTier());
	}
	public String getTag() {
		return tag;
	}
	public int getCost() {
		int v=100000;
		try{
		int units=getTier();
		v=computeCost(baseRate, units);
		}catch(Exception e){
			
		}
		return v;
	}
	public int getTier() {
		int v=1;
		try{
			// Integer division plus one: experience 250 with unitSize 100 gives tier 3. unitSize 0
			// throws ArithmeticException, which is caught, so the tier stays 1.
			v=(int)(experience/unitSize)+1;
			
		}catch(Exception e){
			
		}
		return v;
	}
	public int getRemainder(){
		int v=0;
		try{
			// Experience left past the last full unit: 250 with unitSize 100 gives 50, and
			// unitSize 0 leaves 0.
			v=(int)(experience%unitSize);
			
		}catch(Exception e){
			
		}
		return v;
	}

}
