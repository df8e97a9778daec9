/*
 * Holds one message: sender, recipient, body, type, read flag, creation and read times, and an id.
 */
package com.melviren.roleplayinggame.model;

public class Message {
    private String sender;
    private String recipient;
    private String body;
    /**
     * The times are longs stored as given; their unit is whatever the code filling them uses.
     */
    private long createdAt;
    private long readAt;
    private int type;
    /**
     * read and readAt are set separately, and setReadAt does not change the read flag.
     */
    private boolean read;

    /** Invitation id (Invitations: getInvitations.aspx). */
    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Message() {
    }

    public String getSender() {
        return this.sender;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setReadAt(long readAt) {
        this.readAt = readAt;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

}
