/*
 * Background worker for FreeGiftsView. It walks the keys of viewsByKey and loads each drawable
 * through ImageLoader. It records each result and key under the view's lock, then posts
 * updateRunnable to the view's handler. It stops early once stopped is set.
 */
package com.zenlenix.streetracing.UI.Views;

import android.graphics.drawable.Drawable;

import com.melviren.roleplayinggame.net.ImageLoader;

import java.util.Iterator;

class DrawableLoaderThread extends Thread {
	final FreeGiftsView loader;

	DrawableLoaderThread(FreeGiftsView loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void run() {
		Iterator<String> it = loader.viewsByKey.keySet().iterator();

		while (it.hasNext() && !loader.stopped) {
			final String key = it.next();

			Drawable d = null;

			try {
				d = ImageLoader.loadDrawable(key);
				// Locking on the FreeGiftsView object keeps both collections updated together
				// relative to other code that synchronizes on the same object.
				synchronized (loader) {
					loader.drawablesByKey.put(key, d);
					loader.pendingKeys.add(key);
				}
				loader.handler.post(loader.updateRunnable);
			} catch (Exception ex) {

			}
		}

	}
}
