/*
 * Carries one offer's display data: points as an int, old and new prices as text, a description,
 * an int discount and offerMessage. All are plain fields with no checks.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * A daily in-app offer (GameState.promoList, shown by DailyInAppOffer): respect points for a
 * discounted price; offerMessage is the store product id it buys.
 */
public class PromoOffer implements Serializable {
    private int points;
    /**
     * Prices are strings, so the class does no price math. discount is stored apart and is not
     * computed from oldPrice and newPrice; setting new prices leaves getDiscount unchanged.
     */
    private String oldPrice;
    private String newPrice;
    private String description;
    private int discount;
    private String offerMessage;

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(String oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public void setNewPrice(String newPrice) {
        this.newPrice = newPrice;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getOfferMessage() {
        return offerMessage;
    }

    public void setOfferMessage(String offerMessage) {
        this.offerMessage = offerMessage;
    }
}
