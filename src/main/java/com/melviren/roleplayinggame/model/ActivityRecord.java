/*
 * Mutable Serializable record of one activity: a title, kind and note, a numeric target and
 * amount, energy, priority, bonus and penalty, a start time, a completed flag, and an offer id
 * with an owned quantity. Values move only through plain getters and setters; toString is the one
 * derived output.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and stored older instances then fail to deserialize.
 */
public class ActivityRecord implements Serializable {
    private String title;
    private int target;
    private String kind;
    private String note;
    private int energy;
    private int priority;
    private int amount;
    private boolean completed;
    private long startTime;
    private int bonus;
    private int penalty;

    public String getNote() {
        return note;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public int getPriority() {
        return priority;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public String getTitle() {
        return title;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public int getAmount() {
        return amount;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getEnergy() {
        return energy;
    }

    public int getBonus() {
        return bonus;
    }

    public int getPenalty() {
        return penalty;
    }

    public int getTarget() {
        return target;
    }

    /**
     * Joins amount and target with " " plus " for ", so amount 3 and target 10 give "3  for 10"
     * with two spaces; the title and other fields are left out.
     */
    public String toString() {
        return getAmount() + " " + " for " + getTarget();
    }

    public String getKind() {
        return kind;
    }

    private int offerId;
    private int ownedQuantity;

    public int getOfferId() {
        return offerId;
    }

    public void setOfferId(int offerId) {
        this.offerId = offerId;
    }

    public int getOwnedQuantity() {
        return ownedQuantity;
    }

    public void setOwnedQuantity(int ownedQuantity) {
        this.ownedQuantity = ownedQuantity;
    }
}
