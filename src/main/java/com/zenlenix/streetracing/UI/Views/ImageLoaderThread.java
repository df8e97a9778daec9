/*
 * Loads each promo image on a background thread, one key at a time. It stores each result in the
 * owning PromoItemList under its lock and posts updateRunnable once per successful load, so the
 * handler's thread applies it.
 */
package com.zenlenix.streetracing.UI.Views;

import android.graphics.drawable.Drawable;

import com.melviren.roleplayinggame.net.ImageLoader;

import java.util.Iterator;

class ImageLoaderThread extends Thread {
	final PromoItemList promoItemList;

	ImageLoaderThread(PromoItemList promoItemList) {
		super();
		this.promoItemList = promoItemList;
	}

	@Override
	public void run() {
		for (Iterator iterator = promoItemList.imageViews.keySet().iterator(); iterator.hasNext()
				&& !promoItemList.stopped;) {
			String key = (String) iterator.next();
			try {
				Drawable drawable = ImageLoader.loadDrawable(key);
				synchronized (promoItemList) {
					promoItemList.drawables.put(key, drawable);
					promoItemList.pendingKeys.add(key);
				}
				promoItemList.handler.post(promoItemList.updateRunnable);
			} catch (Exception e) {
				// A failed load is skipped and posts nothing.
				continue;
			}
		}
	}
}
