package com.melviren.roleplayinggame.model;

/**
 * No checks: progress takes any int and deadline any long, and rewardItem and name stay null until
 * set.
 */
public class Quest {
    private long id;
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
}
