package com.melviren.roleplayinggame.model;

import java.util.List;

/**
 * One row of the weapons list: the items shown side by side (Weapons groups them, WeaponRowAdapter
 * draws them).
 */
public class ItemRow {
    private List<Item2> items;

    public List<Item2> getItems() {
        return items;
    }

    public void setItems(List<Item2> items) {
        this.items = items;
    }
}
