/*
 * Carries two unrelated sets of data. One is a player record: first and last name, score, kills,
 * deaths, assists, start and end times, and a comment. The other is a wall message: message,
 * receiver and sender ids, sender name, date, text, type, and the sender's army and avatar ids.
 * The two sets share no field, so filling one leaves the other at its defaults.
 */
package com.melviren.roleplayinggame.model;

public class Record {
    private String nameFirst;
    private String nameLast;
    /**
     * A long, while kills, deaths and assists are ints; no setter checks sign or range.
     */
    private long score;
    private int kills;
    private int deaths;
    private int assists;
    /**
     * startTime and endTime are independent. endTime may be set earlier than startTime, and
     * nothing here computes a duration from them.
     */
    private long startTime;
    private long endTime;
    private String comment;

    public Record() {
    }

    public String getNameFirst() {
        return this.nameFirst;
    }

    public String getNameLast() {
        return this.nameLast;
    }

    public long getScore() {
        return this.score;
    }

    public int getKills() {
        return this.kills;
    }

    public int getDeaths() {
        return this.deaths;
    }

    public int getAssists() {
        return this.assists;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public String getComment() {
        return this.comment;
    }

    public void setNameFirst(String nameFirst) {
        this.nameFirst = nameFirst;
    }

    public void setNameLast(String nameLast) {
        this.nameLast = nameLast;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setKills(int kills) {
        this.kills = kills;
    }

    public void setDeaths(int deaths) {
        this.deaths = deaths;
    }

    public void setAssists(int assists) {
        this.assists = assists;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    // ---- wall message (table message_new) ----
    private long msgId;
    private long receiverId;
    private long senderId;
    private String senderName;
    /**
     * Kept as text and never parsed here, so its format is whatever the caller supplies.
     */
    private String dateSent;
    private String message;
    /**
     * The wall message's type; the player record part of this class has no type field.
     */
    private int type;
    /**
     * The army and avatar ids are ints, while senderId and receiverId are longs.
     */
    private int senderArmyId;
    private int senderAvatarId;

    public long getMsgId() {
        return this.msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getReceiverId() {
        return this.receiverId;
    }

    public void setReceiverId(long receiverId) {
        this.receiverId = receiverId;
    }

    public long getSenderId() {
        return this.senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getDateSent() {
        return this.dateSent;
    }

    public void setDateSent(String dateSent) {
        this.dateSent = dateSent;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSenderArmyId() {
        return this.senderArmyId;
    }

    public void setSenderArmyId(int senderArmyId) {
        this.senderArmyId = senderArmyId;
    }

    public int getSenderAvatarId() {
        return this.senderAvatarId;
    }

    public void setSenderAvatarId(int senderAvatarId) {
        this.senderAvatarId = senderAvatarId;
    }
}
