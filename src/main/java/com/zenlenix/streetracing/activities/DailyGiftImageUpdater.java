/*
 * Runnable that sets the shared static gift drawable as the image view's background. It runs on
 * the handler's thread after the download has stored the drawable.
 */
package com.zenlenix.streetracing.activities;

import android.widget.ImageView;

class DailyGiftImageUpdater implements Runnable
{
	private final ImageView imageView;

	final DailyGiftImageThread loader;

	DailyGiftImageUpdater(DailyGiftImageThread loaderTask, ImageView imageView)
	{
		loader = loaderTask;
		this.imageView = imageView;
	}

	public void run()
	{
		 imageView.setBackgroundDrawable(DailyGift.giftDrawable);
	}
}
