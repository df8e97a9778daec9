/*
 * Holds the state of one fight encounter as a mutable bean. The state covers the enemy list and
 * leader, the level, turn and round counters, rewards, text, participants and a chance value.
 * Every setter stores its argument as given, with no range or null check. List setters keep the
 * caller's list rather than a copy, so later edits to that list show through the getters.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no declared serialVersionUID, so Java derives the id from the class's shape.
 * Adding, removing or retyping members stops older serialized encounters from reading back.
 */
public class Encounter implements Serializable {
    private long id;
    private List<Item2> enemies;
    private boolean won;
    private boolean finished;
    private int level;
    private int turn;
    private int round;
    private int skillCount;
    private int xpReward;
    private int goldReward;
    private String text;
    private List<Plot> participants;
    private Item2 leader;
    private int finishedCount;
    private int participantCount;
    private int turnLimit;
    private double chance;

    public Encounter() {
    }

    public long getId() {
        return this.id;
    }

    public List<Item2> getEnemies() {
        return this.enemies;
    }

    /** The job needs no items (Jobs skips the item check). */
    public boolean isFinished() {
        return this.finished;
    }

    public boolean isWon() {
        return this.won;
    }

    public int getLevel() {
        return this.level;
    }

    public int getTurn() {
        return this.turn;
    }

    public int getRound() {
        return this.round;
    }

    public int getSkillCount() {
        return this.skillCount;
    }

    public String getText() {
        return this.text;
    }

    public Item2 getLeader() {
        return this.leader;
    }

    /**
     * Returns the int finishedCount, not the boolean read by isFinished. setFinished and
     * setFinishedCount write these two fields separately, and nothing keeps them in step.
     */
    public int getFinished() {
        return this.finishedCount;
    }

    public int getParticipantCount() {
        return this.participantCount;
    }

    /**
     * Stored exactly as given by setChance; nothing here limits it to a range such as 0 to 1.
     */
    public double getChance() {
        return this.chance;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setEnemies(List<Item2> enemies) {
        this.enemies = enemies;
    }

    public void setWon(boolean won) {
        this.won = won;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setSkillCount(int skillCount) {
        this.skillCount = skillCount;
    }

    public void setXpReward(int xpReward) {
        this.xpReward = xpReward;
    }

    public void setGoldReward(int goldReward) {
        this.goldReward = goldReward;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setParticipants(List<Plot> participants) {
        this.participants = participants;
    }

    public void setLeader(Item2 leader) {
        this.leader = leader;
    }

    public void setFinishedCount(int finishedCount) {
        this.finishedCount = finishedCount;
    }

    public void setParticipantCount(int participantCount) {
        this.participantCount = participantCount;
    }

    public void setChance(double chance) {
        this.chance = chance;
    }

    public void setTurnLimit(int turnLimit) {
        this.turnLimit = turnLimit;
    }
}
