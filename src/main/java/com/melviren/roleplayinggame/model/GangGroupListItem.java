package com.melviren.roleplayinggame.model;

/**
 * One entry of a war's events, wall or chat list. Title, text and time are Item3's title,
 * description and icon path, so the wall and chat lists show in the same rows as gang messages.
 */
public class GangGroupListItem extends Item3 {
	private String author;

	public void setMessage(String message) {
		setDescription(message);
	}

	public void setTimeAgo(String timeAgo) {
		setIconPath(timeAgo);
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/** The events list shows the author, the text and the time. */
	public String getSenderName() {
		return author;
	}

	public String getText() {
		return getDescription();
	}

	public String getTime() {
		return getIconPath();
	}
}
