/*
 * Describes a group of heroes by size, members, active and ready flags, an id, and created and
 * updated times. The same class also holds an event's global goal as a current count, a required
 * count and reward points. The two groups of fields are independent of each other.
 */
package com.melviren.roleplayinggame.model;

import java.util.List;

public class Party {
    /**
     * Stored apart from members. setMembers does not update it and setSize does not check the
     * list, so the two can disagree.
     */
    private int size;
    private List<Hero> members;
    private boolean active;
    private boolean ready;
    private int id;
    private long createdTime;
    private long updatedTime;

    public Party() {
    }

    public List<Hero> getMembers() {
        return this.members;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isReady() {
        return this.ready;
    }

    public int getId() {
        return this.id;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public long getUpdatedTime() {
        return this.updatedTime;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMembers(List<Hero> members) {
        this.members = members;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    // ---- dashboard: an event's global goal ----
    private int currentCount;
    private int requiredCount;
    private int rewardPoints;

    public int getCurrentCount() {
        return currentCount;
    }

    public void setCurrentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int getRequiredCount() {
        return requiredCount;
    }

    public void setRequiredCount(int requiredCount) {
        this.requiredCount = requiredCount;
    }

    public int getRewardPoints() {
        return rewardPoints;
    }

    public void setRewardPoints(int rewardPoints) {
        this.rewardPoints = rewardPoints;
    }
}
