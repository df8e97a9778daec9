/*
 * Serializable, cloneable set of three int stats: strength, dexterity and intelligence.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

public class PlayerAttributes implements Serializable,Cloneable{
	private int strength;
	private int dexterity;
	private int intelligence;
	public int getStrength() {
		return strength;
	}
	public void setStrength(int strength) {
		this.strength = strength;
	}
	public int getDexterity() {
		return dexterity;
	}
	public void setDexterity(int dexterity) {
		this.dexterity = dexterity;
	}
	public int getIntelligence() {
		return intelligence;
	}
	public void setIntelligence(int intelligence) {
		this.intelligence = intelligence;
	}
	
   /**
    * Object.clone copies fields bit for bit; because all three are ints, the clone is fully
    * independent of the original.
    */
   public Object clone() throws CloneNotSupportedException{
	   return super.clone();
      
   }
	
}
