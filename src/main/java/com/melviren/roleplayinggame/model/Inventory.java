/*
 * Groups weapons, armors, potions and accessories, each a list of GangGroup, together with a gold
 * count.
 */
package com.melviren.roleplayinggame.model;

import java.util.List;

/**
 * Unlike several other models in this package it does not implement Serializable.
 */
public class Inventory {

    /**
     * These fields have package access, so other classes in this package can read or replace them
     * without going through the accessors.
     */
    List<GangGroup> weapons;
    List<GangGroup> armors;
    List<GangGroup> potions;
    List<GangGroup> accessories;
    int gold;

    public Inventory() {
    }

    public List<GangGroup> getWeapons() {
        return this.weapons;
    }

    public List<GangGroup> getArmors() {
        return this.armors;
    }

    public List<GangGroup> getPotions() {
        return this.potions;
    }

    public List<GangGroup> getAccessories() {
        return this.accessories;
    }

    public int getGold() {
        return this.gold;
    }

    public void setWeapons(List<GangGroup> weapons) {
        this.weapons = weapons;
    }

    public void setArmors(List<GangGroup> armors) {
        this.armors = armors;
    }

    public void setPotions(List<GangGroup> potions) {
        this.potions = potions;
    }

    public void setAccessories(List<GangGroup> accessories) {
        this.accessories = accessories;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
