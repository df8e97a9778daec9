/*
 * Groups a level band from minLevel to maxLevel, a population count and a list of Ranking entries;
 * getEntries hands back the stored list itself, so changes made through it show here.
 */
package com.melviren.roleplayinggame.model;

import java.util.List;

public class District {
    private int minLevel;
    private int maxLevel;
    private int population;
    private List<Ranking> entries;

    public int getPopulation() {
        return population;
    }

    public void setEntries(List<Ranking> entries) {
        this.entries = entries;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public List<Ranking> getEntries() {
        return entries;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public void setPopulation(int population) {
        this.population = population;
    }
}
