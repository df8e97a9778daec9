/*
 * Runnable that, each time it is posted, applies one queued drawable by calling
 * FreeGiftsView.applyPendingDrawable().
 */
package com.zenlenix.streetracing.UI.Views;

class FreeGiftsRefreshTask implements java.lang.Runnable {
	final FreeGiftsView freeGiftsView;

	FreeGiftsRefreshTask(FreeGiftsView freeGiftsView) {
		this.freeGiftsView = freeGiftsView;
	}

	public void run() {
		freeGiftsView.applyPendingDrawable();
	}
}
