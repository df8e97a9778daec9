/*
 * Plain, non-Serializable holder for a street, city and zip code, plus a reward description and
 * its rpAmount; each of its five fields has a plain getter and setter.
 */
package com.melviren.roleplayinggame.model;

public class Address {
    private String street;
    private String city;
    private String zipCode;

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    // ---- dashboard: a leaderboard reward (GameState.jobList, RewardsInfoDialog) ----
    private String description;
    /**
     * rpAmount defaults to 0 and description to null until their setters run.
     */
    private int rpAmount;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getRpAmount() {
        return rpAmount;
    }

    public void setRpAmount(int rpAmount) {
        this.rpAmount = rpAmount;
    }
}
