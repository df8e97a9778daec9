/*
 * Holds a ranking as a list of Feature entries plus rank, wins, losses and points. The same class
 * also describes one milestone of an event's personal goal through startPoints and pointSpan.
 */
package com.melviren.roleplayinggame.model;

import java.util.List;

public class Ranking {
    /**
     * The setter keeps the caller's list, so changes to that list show through getEntries.
     */
    private List<Feature> entries;
    private int rank;
    private int wins;
    private int losses;
    private int points;

    public Ranking() {
    }

    public List<Feature> getEntries() {
        return this.entries;
    }

    public int getWins() {
        return this.wins;
    }

    public int getLosses() {
        return this.losses;
    }

    public int getPoints() {
        return this.points;
    }

    public void setEntries(List<Feature> entries) {
        this.entries = entries;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    // ---- dashboard: a milestone of an event's personal goal (points = points it needs) ----
    private int startPoints;
    /**
     * Stored as given; nothing here derives it from startPoints and points.
     */
    private int pointSpan;

    public int getStartPoints() {
        return startPoints;
    }

    public void setStartPoints(int startPoints) {
        this.startPoints = startPoints;
    }

    public int getPointSpan() {
        return pointSpan;
    }

    public void setPointSpan(int pointSpan) {
        this.pointSpan = pointSpan;
    }
}
