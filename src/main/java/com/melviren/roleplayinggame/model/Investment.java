/*
 * Serializable snapshot of one holding: a symbol with its sector and currency, a float quantity
 * and price, a long profit, and startTime, endTime and lastUpdate stamps. It only stores what
 * callers set; nothing here computes profit from price and quantity or orders the two times.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

public class Investment implements Serializable {
    private String symbol;
    private String sector;
    private String currency;
    /**
     * quantity and price are floats, which keep about seven significant digits, so a price like
     * 12345.678 is already rounded when stored.
     */
    private float quantity;
    private float price;
    private long startTime;
    private long endTime;
    private long profit;
    private long lastUpdate;

    public long getStartTime() {
        return startTime;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setQuantity(float quantity) {
        this.quantity = quantity;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setSector(String sector) {
        this.sector = sector;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setProfit(long profit) {
        this.profit = profit;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getSector() {
        return sector;
    }

    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getCurrency() {
        return currency;
    }

    public float getQuantity() {
        return quantity;
    }

    public float getPrice() {
        return price;
    }

    public long getProfit() {
        return profit;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }
}
