/*
 * Background thread that loads the image for each key registered in an OfferListView. It queues
 * each result under the owner's lock and posts the owner's update runnable; a failed key is logged
 * and skipped.
 */
package com.zenlenix.streetracing.UI.Views;

import android.graphics.drawable.Drawable;

import com.melviren.roleplayinggame.net.ImageLoader;

class OfferImageLoader extends Thread{

	final OfferListView owner;
	OfferImageLoader(OfferListView owner){
		this.owner = owner;
	}
	public void run()
	{
		for(String  key :owner.imageViews.keySet())
		{
			try
			{
				Drawable drawableImage= ImageLoader.loadDrawable(key);
				synchronized (owner) {
					owner.drawableCache.put(key, drawableImage);
					owner.pendingKeys.add(key);
				}

				owner.handler.post(owner.updateRunnable);
			}
			catch(Exception e)
			{
				android.util.Log.w(getClass().getSimpleName(),e.getMessage());
			}
		}

	}
}
