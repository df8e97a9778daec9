/*
 * Posted by the image loader; each run applies one pending image on the handler's thread.
 */
package com.zenlenix.streetracing.UI.Views;

class ThumbnailUpdater implements Runnable 
{
	final PromoItemList promoItemList;
	
	ThumbnailUpdater(PromoItemList promoItemList)
	{
		this.promoItemList = promoItemList;
	}

	@Override
	public void run() 
	{
		promoItemList.applyPendingImage();
	}
}
