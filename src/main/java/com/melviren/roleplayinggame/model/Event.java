package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * A game event (GameState.events; getglobaeventsinfo.aspx): its text and picture, type, status,
 * seconds left, reward, and its two goals: the global goal (party: top contributors, counts) and
 * the player's own goal (district: points and milestones).
 */
public class Event implements Serializable {

	private long id;
	private String title;
	private String description;
	private String imageUrl;
	private int type;
	private int status;
	private int remaining;
	private int reward;
	private Party party;
	private District district;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/** 1 = the event is over. */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/** Seconds left. */
	public int getRemaining() {
		return remaining;
	}

	public void setRemaining(int remaining) {
		this.remaining = remaining;
	}

	public int getReward() {
		return reward;
	}

	public void setReward(int reward) {
		this.reward = reward;
	}

	/** The global goal. */
	public Party getParty() {
		return party;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	/** The player's own goal. */
	public District getDistrict() {
		return district;
	}

	public void setDistrict(District district) {
		this.district = district;
	}
}
