/*
 * Background loader for FriendInviteLayout. For each picture URL key in viewsByKey, it fetches a
 * drawable, stores it and queues the key while holding the owner's lock, then posts refreshTask to
 * the owner's handler. A key whose load throws is skipped.
 */
package com.zenlenix.streetracing.UI.Views;

import android.graphics.drawable.Drawable;

import com.melviren.roleplayinggame.net.ImageLoader;

class FriendImageThread extends Thread
{
	final FriendInviteLayout owner;

	FriendImageThread(FriendInviteLayout owner2)
	{
		super();
		owner = owner2;

	}

	@Override
	public void run()
	{
		for (String key : owner.viewsByKey.keySet())
		{
			try
			{
				Drawable d = ImageLoader.loadDrawable(key);
				synchronized (owner)
				{
					owner.drawableCache.put(key, d);
					owner.pendingKeys.add(key);
				}
				owner.handler.post(owner.refreshTask);
			}
			catch(Exception ex)
			{
				
			}

		}
	}
}
