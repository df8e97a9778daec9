/*
 * Plain, non-Serializable holder for one market offer: category, description, an int price and
 * quantity, seller and buyer names, a region and a timestamp. It only stores values and checks
 * none of them.
 */
package com.melviren.roleplayinggame.model;

public class Offer {
    private String category;
    private String description;
    private int price;
    private int quantity;
    private String sellerName;
    private String buyerName;
    /**
     * timestamp is a long with no unit fixed here; the reference fields start null, and price,
     * quantity and timestamp start at 0 until set.
     */
    private long timestamp;
    private String region;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerName() {
        return buyerName;
    }
}
