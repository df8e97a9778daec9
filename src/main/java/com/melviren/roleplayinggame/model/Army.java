/*
 * Carries an army's id, name and secret code as plain fields, and being Serializable lets the
 * whole object travel as one value.
 */
package com.melviren.roleplayinggame.model;

import java.io.Serializable;

/**
 * An underworld army (passed between screens as an Intent extra).
 */
public class Army implements Serializable {
	// ---- gangs ----
	private long id;
	private String name;
	/**
	 * Starts null, like name, until set.
	 */
	private String secretCode;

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

	public String getSecretCode() {
		return secretCode;
	}

	public void setSecretCode(String secretCode) {
		this.secretCode = secretCode;
	}
}
