/*
 * Holds the server's version and update settings as plain fields with getters and setters. Nothing
 * here checks or links them, so callers read each flag on its own.
 */
package com.melviren.roleplayinggame.model;

/**
 * Version and update settings the server sends at log-in and registration (GameState.gameSettings).
 */
public class ApplicationInfo {
	/** Where the update is downloaded (GameState.deviceId takes it). */
	private String deviceId = "";
	/**
	 * updateAvailable starts false and latestVersion starts 0, so an object that is never filled
	 * reports no update. The two strings start empty rather than null.
	 */
	private boolean updateAvailable;
	private long latestVersion;
	private String updateMessage = "";
	private boolean clearSession;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isUpdateAvailable() {
		return updateAvailable;
	}

	public void setUpdateAvailable(boolean updateAvailable) {
		this.updateAvailable = updateAvailable;
	}

	public long getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(long latestVersion) {
		this.latestVersion = latestVersion;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	/**
	 * Named should... instead of is...; it returns clearSession, which stays false until
	 * setClearSession(true) is called.
	 */
	public boolean shouldClearSession() {
		return clearSession;
	}

	public void setClearSession(boolean clearSession) {
		this.clearSession = clearSession;
	}
}
