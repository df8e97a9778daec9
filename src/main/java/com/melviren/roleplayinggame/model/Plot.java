/*
 * Serializable record of one property plot: identity (serial, tag, name, description, notes),
 * money values (price, value, rent and upkeep as doubles, income as an int), owner and zone, a
 * level and DevelopmentLevel, capacity and workers, an acquiredAt stamp, and mortgaged and built
 * flags. addLevel is its only method beyond plain accessors.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

public class Plot implements Serializable {
    private long serial;
    private String tag;
    private String name;
    private String description;
    private double price;
    private double value;
    private double rent;
    private String owner;
    private int level;
    /**
     * development is null until setDevelopment runs, so a switch on getDevelopment() throws
     * NullPointerException for a fresh plot.
     */
    private DevelopmentLevel development;
    private String zone;
    private double upkeep;
    private int income;
    /**
     * level starts at 0; setLevel overwrites it, while addLevel shifts it.
     */
    private int capacity;
    private int workers;
    private long acquiredAt;
    /**
     * mortgaged and built default to false and change only through their setters.
     */
    private boolean mortgaged;
    private boolean built;
    private String notes;

    public void setPrice(double price) {
        this.price = price;
    }

    public void setIncome(int income) {
        this.income = income;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public void setDevelopment(DevelopmentLevel development) {
        this.development = development;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBuilt(boolean built) {
        this.built = built;
    }

    public boolean isBuilt() {
        return built;
    }

    public long getSerial() {
        return serial;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setMortgaged(boolean mortgaged) {
        this.mortgaged = mortgaged;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setAcquiredAt(long acquiredAt) {
        this.acquiredAt = acquiredAt;
    }

    public int getIncome() {
        return income;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRent(double rent) {
        this.rent = rent;
    }

    /**
     * Adds n to the current level rather than replacing it: level 2 with addLevel(3) gives 5, and
     * a negative n lowers it. Nothing caps the result, and past Integer.MAX_VALUE it wraps to a
     * negative value.
     */
    public void addLevel(int n) {
        this.level += n;
    }

    public String getName() {
        return name;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setUpkeep(double upkeep) {
        this.upkeep = upkeep;
    }

    public void setWorkers(int workers) {
        this.workers = workers;
    }

    public int getLevel() {
        return level;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public double getPrice() {
        return price;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public double getValue() {
        return value;
    }

    public double getRent() {
        return rent;
    }

    public long getAcquiredAt() {
        return acquiredAt;
    }

    public String getOwner() {
        return owner;
    }

    public DevelopmentLevel getDevelopment() {
        return development;
    }

    public String getZone() {
        return zone;
    }

    public boolean isMortgaged() {
        return mortgaged;
    }
}
