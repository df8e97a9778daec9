/*
 * Background thread that loads the image for each key in a PromoListView, queues it under the
 * owner's lock and posts the update runnable; it stops once cancelled is set and skips failed
 * keys.
 */
package com.zenlenix.streetracing.UI.Views;

import android.graphics.drawable.Drawable;

import com.melviren.roleplayinggame.net.ImageLoader;

class 	PromoImageLoader extends Thread{
	final PromoListView owner;
	PromoImageLoader(PromoListView owner){
		this.owner = owner;
	}

	@Override
	public void run()
	{
		for(String  key :owner.imageViews.keySet())
		{

			if(owner.cancelled)
				break;
			try
			{
				Drawable drawableImage= ImageLoader.loadDrawable(key);
				synchronized (owner)
				{
					owner.drawableCache.put(key, drawableImage);
					owner.pendingKeys.add(key);
				}
				owner.handler.post(owner.updateRunnable);
			}

			catch(Exception e)
			{
			}
		}

	}
}
