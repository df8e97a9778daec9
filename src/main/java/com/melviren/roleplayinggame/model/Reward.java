package com.melviren.roleplayinggame.model;

/**
 * An item, a spell, experience and gold can all be set at once; nothing here makes them exclusive
 * or requires any of them.
 */
public class Reward {
    private String title;
    private Item2 item;
    private Plot spell;
    private int experience;
    private int gold;

    public Reward() {
    }

    public String getTitle() {
        return this.title;
    }

    public Item2 getItem() {
        return this.item;
    }

    public Plot getSpell() {
        return this.spell;
    }

    public int getExperience() {
        return this.experience;
    }

    public int getGold() {
        return this.gold;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItem(Item2 item) {
        this.item = item;
    }

    public void setSpell(Plot spell) {
        this.spell = spell;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
