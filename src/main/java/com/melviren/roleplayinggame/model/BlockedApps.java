package com.melviren.roleplayinggame.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's anti-cheat data (GameState.myWall): the hacking number sent back at each log-in and
 * the packages that must not be installed beside the game. Saved locally by UserDataStore.
 */
public class BlockedApps implements Serializable {
	private String sessionId = "0";
	private List<String> packageNames = new ArrayList<String>();

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public List<String> getPackageNames() {
		return packageNames;
	}

	public void setPackageNames(List<String> packageNames) {
		this.packageNames = packageNames;
	}
}
