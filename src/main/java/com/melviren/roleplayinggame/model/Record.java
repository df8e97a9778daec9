package com.melviren.roleplayinggame.model;

/**
 * score is a long, while kills, deaths and assists are ints. Nothing here checks that endTime
 * follows startTime or that the counts are non-negative.
 */
public class Record {
    /**
     * The name is kept as two separate parts, and either may be null.
     */
    private String nameFirst;
    private String nameLast;
    private long score;
    private int kills;
    private int deaths;
    private int assists;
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
}
