/*
 * Background thread that downloads the gift image into the shared static DailyGift.giftDrawable.
 * It then hands the view update to the activity's handler through a DailyGiftImageUpdater.
 */
package com.zenlenix.streetracing.activities;

import android.widget.ImageView;

import com.melviren.roleplayinggame.net.ImageLoader;

class DailyGiftImageThread extends Thread
{
	final DailyGift gift;
	private final ImageView imageView;
	private final String url;

	DailyGiftImageThread(DailyGift giftActivity, String url, ImageView imageView)
	{
		super();
		gift = giftActivity;
		this.url = url;
		this.imageView = imageView;
	}

	public void run()
	{
		try
		{
			DailyGift.giftDrawable = ImageLoader.loadDrawable(url);

			// The update is posted only when the activity is not exiting and the load returned a
			// drawable.
			if ((!gift.exiting) && (DailyGift.giftDrawable != null) && (!gift.exiting))
				gift.handler.post(new DailyGiftImageUpdater(this, imageView));
		}
		catch (Exception e)
		{
			// A failed load is only printed, so the image view keeps its current background.
			System.out.println(e.getMessage());
		}
	}

}
