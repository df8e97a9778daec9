/*
 * Posted by FriendImageThread; each run applies one queued picture through applyNextDrawable.
 */
package com.zenlenix.streetracing.UI.Views;

class RefreshRunnable implements Runnable
{
	private final FriendInviteLayout owner;

	RefreshRunnable(FriendInviteLayout owner)
	{
		this.owner = owner;
	}

	@Override
	public void run()
	{
		owner.applyNextDrawable();
	}
}
