/*
 * Runnable that scrolls scrollView1 vertically so that the top edge of the haddertop layout is at
 * the view's top.
 */
package com.zenlenix.streetracing.activities;

import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zenlenix.streetracing.lite5pp.R;

class GangScrollRunnable implements Runnable {
	final VisitGangGroupActivity activity;

	GangScrollRunnable(VisitGangGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Any failure, such as a view not being found, is swallowed and no scroll happens.
		try {

			ScrollView scrollView = (ScrollView) activity
					.findViewById(R.id.scrollView1);

			LinearLayout crir = (LinearLayout) activity
					.findViewById(R.id.haddertop);

			scrollView.scrollTo(0, crir.getTop());

		} catch (Exception e) {
		}
	}
}
