/*
 * Holds a quest's id, name, progress, deadline and reward item. It also holds a second set of
 * fields (cost, points, type, message, value) with accessors of their own. Every setter stores its
 * argument with no check.
 */
package com.melviren.roleplayinggame.model;

public class Quest {
    private long id;
    /**
     * An int stored as given; nothing bounds it or ties it to the deadline.
     */
    private int progress;
    private Item2 rewardItem;
    private String name;
    private long deadline;

    public Quest() {
    }

    public long getId() {
        return this.id;
    }

    public int getProgress() {
        return this.progress;
    }

    public Item2 getRewardItem() {
        return this.rewardItem;
    }

    public String getName() {
        return this.name;
    }

    public long getDeadline() {
        return this.deadline;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRewardItem(Item2 rewardItem) {
        this.rewardItem = rewardItem;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    /**
     * These fields are independent of the quest fields above, and setting them changes no other
     * field.
     */
    private int cost;
    private int points;
    private int type;
    private String message;
    /**
     * A long, unlike the int cost and points.
     */
    private long value;

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }
}
