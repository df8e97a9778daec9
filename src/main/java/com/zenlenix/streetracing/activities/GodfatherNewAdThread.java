/*
 * Background thread that waits six seconds, then starts a PlayHaven full-screen activity for the
 * owner's placement with request code 9898; an interrupt or any failure aborts silently.
 */
package com.zenlenix.streetracing.activities;

import android.content.Intent;

import com.playhaven.android.view.FullScreen;

class GodfatherNewAdThread extends Thread {

	final GodfatherNew owner;

	GodfatherNewAdThread(GodfatherNew q) {
		owner = q;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(6000);
			Intent i = FullScreen.createIntent(owner.getApplicationContext(), owner.placement);
			owner.startActivityForResult(i, 9898);
		} catch (Exception ex) {}
	}

}
