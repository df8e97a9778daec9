/*
 * Background thread that fetches each gallery image by its drawable name in index order and
 * appends it to drawables. It then sets loadedIndex and posts refreshTask, so the image swap runs
 * on the handler's thread. Any exception ends the loop.
 */
package com.zenlenix.streetracing.UI.Views;

import android.graphics.drawable.Drawable;

import com.melviren.roleplayinggame.net.ImageLoader;

class GalleryLoaderThread extends Thread {
	final FeatureGallery featureGallery;

	GalleryLoaderThread(FeatureGallery featureGallery) {
		this.featureGallery = featureGallery;
	}

	public void run() {
		
		try
		{					
			for(int i=0;i<featureGallery.imageViews.size();i++)
			{	
				Drawable drawable = ImageLoader.loadDrawable(featureGallery.drawableNames.get(i));						
				featureGallery.drawables.add(drawable);			

				featureGallery.loadedIndex = i;			
				
				featureGallery.handler.post(featureGallery.refreshTask);
				
			}		
		
		}
		catch (Exception e) 
		{
						
		}	
	}
}
