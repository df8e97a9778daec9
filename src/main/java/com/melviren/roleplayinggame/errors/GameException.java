/*
 * Checked exception that carries a reason: the message constructor stores its message as the
 * reason, or an empty string when the message is null.
 */
package com.melviren.roleplayinggame.errors;

public class GameException extends Exception {

	private String reason;
	
	/**
	 * Leaves reason unset, so getReason returns null for an exception built this way.
	 */
	public GameException()
	{
		
	}
	
	public GameException(String errorMessage)
	{
		super(errorMessage);
		
		if(errorMessage != null)
		{
			this.reason = errorMessage;
		}
		else
		{
			this.reason = "";
		}
		
	}
	
	public String getReason()
	{
		return this.reason;
	}
	
}
