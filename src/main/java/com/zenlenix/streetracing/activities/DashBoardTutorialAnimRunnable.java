/*
 * Runnable that loads the scapupdown animation and starts it on the dashboard's tutorial start
 * button.
 */
package com.zenlenix.streetracing.activities;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.zenlenix.streetracing.lite5pp.R;

class DashBoardTutorialAnimRunnable implements Runnable
{
	final DashBoard board;

	DashBoardTutorialAnimRunnable(DashBoard dashboard)
	{
		super();
		board = dashboard;
	}

	public void run() {
		Animation animation = AnimationUtils.loadAnimation(board, R.anim.scapupdown);
		Button startTutorialButton = (Button)board.findViewById(R.id.button_tutorial_start);
		// If the current layout has no view with this id, findViewById returns null and this call
		// throws.
		startTutorialButton.startAnimation(animation);
	}

}
