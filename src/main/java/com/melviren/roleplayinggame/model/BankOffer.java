/*
 * Stores one part's numbers as they are given, with no logic. There are two price fields,
 * respectCost and cost, beside the bought and count tallies, and nothing here relates them.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * A factory tool part (GameState.storageItems).
 */
public class BankOffer implements Serializable {

    private int id;
    private String name;
    /**
     * bought and count are separate ints that no method here compares or bounds, so either may be
     * set to any value, negative included.
     */
    private int bought;
    private int count;
    private int respectCost;
    private int cost;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getBought() {
        return bought;
    }

    public void setBought(int bought) {
        this.bought = bought;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRespectCost() {
        return respectCost;
    }

    public void setRespectCost(int respectCost) {
        this.respectCost = respectCost;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }
}
