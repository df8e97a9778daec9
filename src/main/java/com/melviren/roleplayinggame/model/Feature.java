/*
 * Describes one offer item: its name, texts, price fields and pictures, plus what it holds. That
 * is an Item2, a Plot, or nested Features in bundleItems, so a bundle can contain further offer
 * items. Extra dashboard fields give the reward type, offer group, discount percent and time left.
 * All members are plain fields with getters and setters and no checks; references start null and
 * numbers start 0 until set.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.List;

/**
 * One offer item of a Category (a bundle or training level): what it gives and what it costs.
 */
public class Feature implements Serializable {
	/**
	 * The element type is unknown (List<?>), so a reader can only take elements as Object and must
	 * cast them. The setter accepts a list of any element type.
	 */
	private List<?> choices;

	public List<?> getChoices() {
		return choices;
	}

	public void setChoices(List<?> choices) {
		this.choices = choices;
	}

    private long id;
    private String name;
    private String description;
    private Item2 item;
    private Plot plot;
    /**
     * Holds the nested offer items of a bundle. It starts null, not empty, so callers check for
     * null before iterating.
     */
    private List<Feature> bundleItems;
    /**
     * price and cost are two independent ints with no relation kept in this class; setting one
     * leaves the other unchanged.
     */
    private int price;
    private int cost;
    private int quantity;
    private String discountText;
    /**
     * This is the boolean flag read by hasDiscount; the percentage is a separate field,
     * discountPercent, read by getDiscount.
     */
    private boolean discount;
    private String imageUrl;
    private String drawableName;
    private int type;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Item2 getItem() {
        return item;
    }

    public void setItem(Item2 item) {
        this.item = item;
    }

    public Plot getPlot() {
        return plot;
    }

    public void setPlot(Plot plot) {
        this.plot = plot;
    }

    public List<Feature> getBundleItems() {
        return bundleItems;
    }

    public void setBundleItems(List<Feature> bundleItems) {
        this.bundleItems = bundleItems;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getDiscountText() {
        return discountText;
    }

    public void setDiscountText(String discountText) {
        this.discountText = discountText;
    }

    public boolean hasDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDrawableName() {
        return drawableName;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // ---- dashboard: offers and their rewards (bundles, daily spin, stat offers) ----
    private int rewardType;
    private int categoryId;
    private int offerGroup;
    private int offerType;
    private int discountPercent;
    /**
     * A long count of seconds that nothing here decrements, so it stays as set until
     * setRemainingTime is called again.
     */
    private long remainingTime;

    /** What the offer gives (1 item, 4/5/6 stat refill, ...). */
    public int getRewardType() {
        return rewardType;
    }

    public void setRewardType(int rewardType) {
        this.rewardType = rewardType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /** 5 = a daily spin offer. */
    public int getOfferGroup() {
        return offerGroup;
    }

    public void setOfferGroup(int offerGroup) {
        this.offerGroup = offerGroup;
    }

    /** 4 = skill points, 5 = stat reallocation. */
    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    /** Discount in percent. */
    public int getDiscount() {
        return discountPercent;
    }

    /**
     * Pairs with getDiscount above, not with setDiscount, which sets the boolean flag. For
     * example, setDiscountPercent(20) followed by getDiscount() gives 20, while hasDiscount()
     * stays as it was.
     */
    public void setDiscountPercent(int discountPercent) {
        this.discountPercent = discountPercent;
    }

    /** Seconds the offer has left. */
    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }
}
