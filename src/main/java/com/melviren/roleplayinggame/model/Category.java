package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of offer items (Feature): a bundle offer, a first-purchase bundle or a training category.
 */
public class Category implements Serializable {
	private List<Feature> levels;

	public List<Feature> getLevels() {
		return levels;
	}

	public void setLevels(List<Feature> levels) {
		this.levels = levels;
	}

    private int id;
    private String name;
    private boolean discount;
    private String discountText;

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

    public boolean hasDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    // ---- start: the offer items of a bundle (RPGParentActivity, DepleteTimerManager): the levels ----
    public List<Feature> getFeatures() {
        return levels;
    }

    public void setFeatures(List<Feature> features) {
        this.levels = features;
    }

	// ---- jobs ----
	/** A paid daily-spin wheel: the prestige points needed to spin it. */
	private int requiredPoints;

	public int getRequiredPoints() {
		return requiredPoints;
	}

	public void setRequiredPoints(int requiredPoints) {
		this.requiredPoints = requiredPoints;
	}
}
