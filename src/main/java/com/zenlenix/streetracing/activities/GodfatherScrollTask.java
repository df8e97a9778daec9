/*
 * Runnable that smoothly scrolls the owner's MainScroll view to the stored vertical offset,
 * keeping the horizontal offset at zero.
 */
package com.zenlenix.streetracing.activities;

import android.widget.ScrollView;

import com.zenlenix.streetracing.lite5pp.R;

class GodfatherScrollTask implements Runnable {

	final Godfather owner;
	private final int scrollY;

	GodfatherScrollTask(Godfather q, int t) {
		owner = q;
		scrollY = t;
	}

	@Override
	public void run() {
		ScrollView sv = (ScrollView) owner.findViewById(R.id.MainScroll);
		sv.smoothScrollTo(0,scrollY);
	}

}
