/*
 * Holds a snapshot of a war between two gang groups: two timers, counters kept as A/B pairs for
 * the two sides, both GangGroup records, and three lists of event, wall and chat entries. Every
 * member is a plain field with a getter and setter and no links between them, so callers set each
 * side's counts themselves. Java serialization of an instance also writes the referenced groups
 * and lists.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.List;

/**
 * The running gang-group war: both sides and its state.
 */
public class FightState implements Serializable {
	// ---- gangs ----
	private int state;
	/**
	 * Two independent long timers. Nothing here counts them down, so they keep the set value until
	 * replaced.
	 */
	private long primaryTimeLeft;
	private long secondaryTimeLeft;
	private String status;
	private int reputation;
	private int rounds;
	private int score;
	/**
	 * Only side A has a health field; loot, wins and kills come in A and B pairs.
	 */
	private int healthA;
	private long lootA;
	private long lootB;
	private int winsA;
	private int winsB;
	private int killsA;
	private int killsB;
	/**
	 * myGang and opponentGang start null, so reading them before they are set returns null, not an
	 * empty group.
	 */
	private GangGroup myGang;
	private GangGroup opponentGang;
	/**
	 * The three lists use the same entry type and start null. They are stored as given, so a
	 * caller that changes a list after setting it also changes what this object returns.
	 */
	private List<GangGroupListItem> events;
	private List<GangGroupListItem> wallPosts;
	private List<GangGroupListItem> chatMessages;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getPrimaryTimeLeft() {
		return primaryTimeLeft;
	}

	public void setPrimaryTimeLeft(long primaryTimeLeft) {
		this.primaryTimeLeft = primaryTimeLeft;
	}

	public long getSecondaryTimeLeft() {
		return secondaryTimeLeft;
	}

	public void setSecondaryTimeLeft(long secondaryTimeLeft) {
		this.secondaryTimeLeft = secondaryTimeLeft;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getReputation() {
		return reputation;
	}

	public void setReputation(int reputation) {
		this.reputation = reputation;
	}

	public int getRounds() {
		return rounds;
	}

	public void setRounds(int rounds) {
		this.rounds = rounds;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getHealthA() {
		return healthA;
	}

	public void setHealthA(int healthA) {
		this.healthA = healthA;
	}

	public long getLootA() {
		return lootA;
	}

	public void setLootA(long lootA) {
		this.lootA = lootA;
	}

	public long getLootB() {
		return lootB;
	}

	public void setLootB(long lootB) {
		this.lootB = lootB;
	}

	public int getWinsA() {
		return winsA;
	}

	public void setWinsA(int winsA) {
		this.winsA = winsA;
	}

	public int getWinsB() {
		return winsB;
	}

	public void setWinsB(int winsB) {
		this.winsB = winsB;
	}

	public int getKillsA() {
		return killsA;
	}

	public void setKillsA(int killsA) {
		this.killsA = killsA;
	}

	public int getKillsB() {
		return killsB;
	}

	public void setKillsB(int killsB) {
		this.killsB = killsB;
	}

	public GangGroup getMyGang() {
		return myGang;
	}

	public void setMyGang(GangGroup myGang) {
		this.myGang = myGang;
	}

	public GangGroup getOpponentGang() {
		return opponentGang;
	}

	public void setOpponentGang(GangGroup opponentGang) {
		this.opponentGang = opponentGang;
	}

	public List<GangGroupListItem> getEvents() {
		return events;
	}

	public void setEvents(List<GangGroupListItem> events) {
		this.events = events;
	}

	public List<GangGroupListItem> getWallPosts() {
		return wallPosts;
	}

	public void setWallPosts(List<GangGroupListItem> wallPosts) {
		this.wallPosts = wallPosts;
	}

	public List<GangGroupListItem> getChatMessages() {
		return chatMessages;
	}

	public void setChatMessages(List<GangGroupListItem> chatMessages) {
		this.chatMessages = chatMessages;
	}

	// ---- jobs ----
	/** The war's id (FightActions sends it as WarId when above 0). */
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
