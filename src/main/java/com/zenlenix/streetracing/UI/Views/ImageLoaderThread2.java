/*
 * Background thread that loads one image key for a JobRowView, stores the result and queues the
 * key under the owner's lock, then posts the owner's updater; a failed load is dropped silently.
 */
package com.zenlenix.streetracing.UI.Views;

import android.graphics.drawable.Drawable;

import com.melviren.roleplayinggame.net.ImageLoader;

class ImageLoaderThread2 extends Thread {

	final JobRowView owner;
	private final String key;

	ImageLoaderThread2(JobRowView owner, String key) {
		this.owner = owner;
		this.key = key;
	}

	@Override
	public void run() {
		try {
			Drawable drawable = ImageLoader.loadDrawable(key);
			synchronized (owner) {
				owner.drawableCache.put(key, drawable);
				owner.pendingKeys.add(key);
			}
			owner.handler.post(owner.imageUpdater);
		} catch (Exception ex) {
		}
	}
}
