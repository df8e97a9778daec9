/*
 * Posted once per loaded image; each run applies at most one queued drawable.
 */
package com.zenlenix.streetracing.UI.Views;

class DrawableUpdater implements Runnable{
	final WeaponProduceLayout o;
	DrawableUpdater(WeaponProduceLayout o){
		this.o = o;
	}
	@Override
	public void run() {
		o.applyNextDrawable();		
	}

}
