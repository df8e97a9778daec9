/*
 * Describes one item by title, description, icon path, quantity, rarity and value, each stored as
 * given.
 */
package com.melviren.roleplayinggame.model;

public class Item3 {

    private String title;
    private String description;
    /**
     * Kept as a plain string; nothing here checks that it names an existing resource.
     */
    private String iconPath;

    /**
     * Plain ints with no bounds check, so a negative quantity, rarity or value is kept as is.
     */
    private int quantity;
    private int rarity;
    private int value;

    public Item3() {
    }

    public String getTitle() {
        return this.title;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIconPath() {
        return this.iconPath;
    }

    public int getValue() {
        return this.value;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getRarity() {
        return rarity;
    }

    public void setRarity(int rarity) {
        this.rarity = rarity;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
