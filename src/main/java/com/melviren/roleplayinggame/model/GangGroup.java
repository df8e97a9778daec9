/*
 * Collects a gang group's profile, tallies and related lists: members, fighters and join requests
 * as Hero records, wall and chat messages, its wars, and other groups in warInvitations. Every
 * member is a plain field with a getter and setter. Nothing here keeps memberCount matching
 * members, or the win and loss counts matching wars.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.List;

/**
 * A gang group: several gangs joined under one name.
 */
public class GangGroup implements Serializable {
	// ---- gangs ----
	private double id;
	private String name;
	private String code;
	private String message;
	private int memberCount;
	private int winCount;
	private int lossCount;
	private int warsWon;
	private int reputation;
	/**
	 * reputation and maxReputation are separate ints, and no method here caps one by the other.
	 * For example, setReputation(120) with maxReputation 100 stores 120.
	 */
	private int maxReputation;
	private int armySize;
	private int renameInfo;
	/**
	 * Three lists of the same Hero type are kept apart. One Hero object may sit in more than one
	 * list, and each list starts null until its setter is called.
	 */
	private List<Hero> members;
	private List<Hero> fighters;
	private List<Hero> joinRequests;
	private List<Item3> wallMessages;
	private List<Item3> chatMessages;
	private List<GangWar> wars;
	/**
	 * Holds GangGroup objects inside a GangGroup, so one group can nest other groups, each with
	 * its own warInvitations list. Serializing the outer group writes all non-null nested groups
	 * too.
	 */
	private List<GangGroup> warInvitations;

	/**
	 * The id is held and returned as a double, while Army and FightState keep long ids, so
	 * converting between them needs a cast.
	 */
	public double getId() {
		return id;
	}

	public void setId(double id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}

	public int getWinCount() {
		return winCount;
	}

	public void setWinCount(int winCount) {
		this.winCount = winCount;
	}

	public int getLossCount() {
		return lossCount;
	}

	public void setLossCount(int lossCount) {
		this.lossCount = lossCount;
	}

	public int getWarsWon() {
		return warsWon;
	}

	public void setWarsWon(int warsWon) {
		this.warsWon = warsWon;
	}

	public int getReputation() {
		return reputation;
	}

	public void setReputation(int reputation) {
		this.reputation = reputation;
	}

	public int getMaxReputation() {
		return maxReputation;
	}

	public void setMaxReputation(int maxReputation) {
		this.maxReputation = maxReputation;
	}

	public int getArmySize() {
		return armySize;
	}

	public void setArmySize(int armySize) {
		this.armySize = armySize;
	}

	public int getRenameInfo() {
		return renameInfo;
	}

	public void setRenameInfo(int renameInfo) {
		this.renameInfo = renameInfo;
	}

	public List<Hero> getMembers() {
		return members;
	}

	public void setMembers(List<Hero> members) {
		this.members = members;
	}

	public List<Hero> getFighters() {
		return fighters;
	}

	public void setFighters(List<Hero> fighters) {
		this.fighters = fighters;
	}

	public List<Hero> getJoinRequests() {
		return joinRequests;
	}

	public void setJoinRequests(List<Hero> joinRequests) {
		this.joinRequests = joinRequests;
	}

	public List<Item3> getWallMessages() {
		return wallMessages;
	}

	public void setWallMessages(List<Item3> wallMessages) {
		this.wallMessages = wallMessages;
	}

	public List<Item3> getChatMessages() {
		return chatMessages;
	}

	public void setChatMessages(List<Item3> chatMessages) {
		this.chatMessages = chatMessages;
	}

	public List<GangWar> getWars() {
		return wars;
	}

	public void setWars(List<GangWar> wars) {
		this.wars = wars;
	}

	public List<GangGroup> getWarInvitations() {
		return warInvitations;
	}

	public void setWarInvitations(List<GangGroup> warInvitations) {
		this.warInvitations = warInvitations;
	}
}
