/*
 * Models an item's listing and ownership in one object: ids and the pack key, held and max
 * quantity, prices, level and attack/defense stats, market data, and job fields (count, typeId,
 * restricted, source). Apart from addQuantity, which adjusts quantity by a delta, every member is
 * a plain getter or setter. clone gives a field-by-field copy that can be changed without touching
 * the original's fields.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * An item (weapon, property, consumable, pack...) as the server lists it and as the player owns it.
 */
public class Item2 implements Serializable, Cloneable {
	private long id;
	/** Pack type id; the key of the pack map GameState.selectedStats. */
	private long key;
	/** How many the player holds. */
	private int quantity;
	/**
	 * maxQuantity is stored beside quantity, but neither setQuantity nor addQuantity checks
	 * against it, so quantity may exceed it.
	 */
	private int maxQuantity;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getMaxQuantity() {
		return maxQuantity;
	}

	public void setMaxQuantity(int maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	/**
	 * This public override of Object.clone returns a shallow copy. Every field is a primitive or
	 * an immutable String, so the copy shares no mutable state with the original. It still
	 * declares CloneNotSupportedException, so callers must catch or declare it even though the
	 * class implements Cloneable.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

    private String name;
    /**
     * price and upkeep are doubles, while rpPrice is a separate int price.
     */
    private double price;
    private double upkeep;
    private int category;
    private boolean active;
    private int requiredLevel;
    private int rpPrice;
    private long imageId;
    private int attack;
    private int defense;
    private int state;
    /**
     * marketItem and marketPackage are separate fields, and nothing here requires a package name
     * when the flag is true.
     */
    private boolean marketItem;
    private String marketPackage;
    private String description;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public double getUpkeep() {
        return upkeep;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public boolean isActive() {
        return active;
    }

    public int getRequiredLevel() {
        return requiredLevel;
    }

    public int getRpPrice() {
        return rpPrice;
    }

    public long getImageId() {
        return imageId;
    }

    public int getAttack() {
        return attack;
    }

    public void setAttack(int attack) {
        this.attack = attack;
    }

    public int getDefense() {
        return defense;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isMarketItem() {
        return marketItem;
    }

    public String getMarketPackage() {
        return marketPackage;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    public void setPrice(double price) {
        this.price = price;
    }

    public void setUpkeep(double upkeep) {
        this.upkeep = upkeep;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setRequiredLevel(int requiredLevel) {
        this.requiredLevel = requiredLevel;
    }

    public void setRpPrice(int rpPrice) {
        this.rpPrice = rpPrice;
    }

    public void setImageId(long imageId) {
        this.imageId = imageId;
    }

    public void setMarketItem(boolean marketItem) {
        this.marketItem = marketItem;
    }

    public void setMarketPackage(String marketPackage) {
        this.marketPackage = marketPackage;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Adds delta to quantity with no bounds. Quantity 3 with addQuantity(2) gives 5, and
     * addQuantity(-5) from 3 gives -2. Overflow wraps as in ordinary Java int arithmetic.
     */
    public void addQuantity(int delta) {
        this.quantity += delta;
    }

	// ---- jobs ----
	/** In a job's list: how many the job needs (for the drop item: the drop chance in %). */
	private int count;
	/** Item type: 3 special (never sold), 10 and 11 used up by jobs. */
	private int typeId;
	/** Not sold directly: source 0 comes only from jobs, 1 from the Godfather at its category. */
	private boolean restricted;
	/**
	 * source is an int with no range check. It and restricted are independent fields, so setting
	 * one leaves the other unchanged.
	 */
	private int source;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}

	public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}
}
