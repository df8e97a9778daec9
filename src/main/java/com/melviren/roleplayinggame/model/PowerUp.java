/*
 * Holds one invite-list entry: an id, a name, a picture link and three independent flags,
 * gangMember, requestSent and friend. No method here sets one flag from another.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * A Facebook friend in the invite list (GameState.powerUps).
 */
public class PowerUp implements Serializable {
	// ---- gangs ----
	private long id;
	private String name;
	private String pictureUrl;
	/**
	 * All three flags start false, so a fresh entry reads as not a member, no request sent and not
	 * a friend.
	 */
	private boolean gangMember;
	private boolean requestSent;
	private boolean friend;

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

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public boolean isGangMember() {
		return gangMember;
	}

	public void setGangMember(boolean gangMember) {
		this.gangMember = gangMember;
	}

	public boolean isRequestSent() {
		return requestSent;
	}

	public void setRequestSent(boolean requestSent) {
		this.requestSent = requestSent;
	}

	public boolean isFriend() {
		return friend;
	}

	public void setFriend(boolean friend) {
		this.friend = friend;
	}
}
