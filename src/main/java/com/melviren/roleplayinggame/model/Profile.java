/*
 * Holds a user profile: username, email, avatar, level, bio, and created, last-seen and updated
 * times. The class is also reused for news items, which add an id and a type and reuse the profile
 * fields for their other columns. Every setter stores its argument as given.
 */
package com.melviren.roleplayinggame.model;

public class Profile {
    private String username;
    private String email;
    private String avatar;
    /**
     * createdAt, lastSeen and updatedAt are separate longs, and setting one never touches the
     * others.
     */
    private long createdAt;
    private int level;
    private String bio;
    private long lastSeen;
    private long updatedAt;

    public Profile() {
    }

    public String getUsername() {
        return this.username;
    }

    public String getEmail() {
        return this.email;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public int getLevel() {
        return this.level;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public long getLastSeen() {
        return this.lastSeen;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public String getBio() {
        return this.bio;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setLastSeen(long lastSeen) {
        this.lastSeen = lastSeen;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    // ---- news item: newsId and type (the other columns use the fields above: event = username,
    // result = email, eventDate = avatar, receiverId = level, initiatorId = createdAt, initiatorName = bio) ----
    private long newsId;
    /**
     * Holds the news item's type; it stays 0 unless setType is called and has no link to the
     * profile fields.
     */
    private int type;

    public long getNewsId() {
        return this.newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
