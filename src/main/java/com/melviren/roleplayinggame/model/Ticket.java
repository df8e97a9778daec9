/*
 * Pairs a title and an Item2 payload with an expiresAt stamp; no method here compares expiresAt to
 * a clock, so expiry is left to the code reading it.
 */
package com.melviren.roleplayinggame.model;

public class Ticket {
    private String title;
    private Item2 payload;
    private long expiresAt;

    public long getExpiresAt() {
        return expiresAt;
    }

    public void setExpiresAt(long expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setPayload(Item2 payload) {
        this.payload = payload;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Item2 getPayload() {
        return payload;
    }
}
