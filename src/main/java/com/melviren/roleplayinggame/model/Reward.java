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

    // ---- jobs ----
    // The daily gift (DailyGift): which day of the streak, and what kind (1 respect points,
    // 2 skill points, 3 experience, 4 item, 5 property, 6 gang member, 7 bomber); gold is the
    // amount, item and spell (a property) the thing given.
    private int day;
    private int giftType;

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getGiftType() {
        return this.giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }
}
