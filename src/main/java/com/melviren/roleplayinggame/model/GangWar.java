/*
 * Holds one war row as ready-made values. Names, status, winner, duration and elapsed time are
 * strings passed through as received. The looted, wins and kills figures come as matching pairs
 * for the player's gang and the opponent. No method computes a winner or a total from the counts,
 * so each field must be set.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * A war between two gang groups, as one row of a war list.
 */
public class GangWar implements Serializable {
	// ---- gangs ----
	private String neighborhoodName;
	/**
	 * gang1Name and gang2Name are kept separately from myGangName and opponentGangName. This class
	 * does not tie the two pairs together, so setting one pair leaves the other unchanged.
	 */
	private String gang1Name;
	private String gang2Name;
	/**
	 * status and winnerName are plain strings with no fixed set of values checked here.
	 */
	private String status;
	private String winnerName;
	/**
	 * duration and timePassed are stored as text, so this class does no time arithmetic on them.
	 */
	private String duration;
	private String timePassed;
	private String resultMessage;
	private String myGangName;
	private String opponentGangName;
	/**
	 * Loot totals use long while wins and kills use int, the same split as FightState's
	 * lootA/lootB and winsA/killsA.
	 */
	private long myGangLooted;
	private int myGangWins;
	private int myGangKills;
	private long opponentLooted;
	private int opponentWins;
	private int opponentKills;

	public String getNeighborhoodName() {
		return neighborhoodName;
	}

	public void setNeighborhoodName(String neighborhoodName) {
		this.neighborhoodName = neighborhoodName;
	}

	public String getGang1Name() {
		return gang1Name;
	}

	public void setGang1Name(String gang1Name) {
		this.gang1Name = gang1Name;
	}

	public String getGang2Name() {
		return gang2Name;
	}

	public void setGang2Name(String gang2Name) {
		this.gang2Name = gang2Name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getWinnerName() {
		return winnerName;
	}

	public void setWinnerName(String winnerName) {
		this.winnerName = winnerName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getTimePassed() {
		return timePassed;
	}

	public void setTimePassed(String timePassed) {
		this.timePassed = timePassed;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getMyGangName() {
		return myGangName;
	}

	public void setMyGangName(String myGangName) {
		this.myGangName = myGangName;
	}

	public String getOpponentGangName() {
		return opponentGangName;
	}

	public void setOpponentGangName(String opponentGangName) {
		this.opponentGangName = opponentGangName;
	}

	public long getMyGangLooted() {
		return myGangLooted;
	}

	public void setMyGangLooted(long myGangLooted) {
		this.myGangLooted = myGangLooted;
	}

	public int getMyGangWins() {
		return myGangWins;
	}

	public void setMyGangWins(int myGangWins) {
		this.myGangWins = myGangWins;
	}

	public int getMyGangKills() {
		return myGangKills;
	}

	public void setMyGangKills(int myGangKills) {
		this.myGangKills = myGangKills;
	}

	public long getOpponentLooted() {
		return opponentLooted;
	}

	public void setOpponentLooted(long opponentLooted) {
		this.opponentLooted = opponentLooted;
	}

	public int getOpponentWins() {
		return opponentWins;
	}

	public void setOpponentWins(int opponentWins) {
		this.opponentWins = opponentWins;
	}

	public int getOpponentKills() {
		return opponentKills;
	}

	public void setOpponentKills(int opponentKills) {
		this.opponentKills = opponentKills;
	}
}
