/*
 * Background thread that walks every key in the owning WeaponProduceLayout's iViews and loads a
 * drawable for each. It stores the result in drawables and readyKeys while holding the layout's
 * lock, then posts updateRunnable so the UI thread applies it.
 */
package com.zenlenix.streetracing.UI.Views;

import android.graphics.drawable.Drawable;

import java.util.Iterator;

class DrawableLoader extends Thread{
	
	final WeaponProduceLayout o;
	
	DrawableLoader( WeaponProduceLayout o) {
		this.o = o; 
	}
	
	@Override
	public void run(){
		Drawable drawable = null;
		Iterator<String> nIter = o.iViews.keySet().iterator();
		while (nIter.hasNext()) {
			String key = nIter.next();
			try {
				drawable = com.melviren.roleplayinggame.net.ImageLoader.loadDrawable(key);
				synchronized (o) {
					o.drawables.put(key, drawable);
					o.readyKeys.add(key);
				}
				o.uiHandler.post(o.updateRunnable);
			} catch (Exception ex) {
			}
		}
	}
}
