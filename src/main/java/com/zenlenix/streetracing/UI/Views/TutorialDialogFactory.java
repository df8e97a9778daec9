/*
 * Builds a tutorial message view from the tutorial_dialog layout and sets its text. When asked, it
 * also attaches a 400 ms zoom-in animation to the main panel.
 */
package com.zenlenix.streetracing.UI.Views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlenix.streetracing.lite5pp.R;

public class TutorialDialogFactory {

	public static View createTutorialDialog(String tutorialMessage,
			Context context, boolean Animation) {
		RelativeLayout rlTutorialMessage = null;

		try {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			// If inflation fails the method returns null, so callers must handle a null view.
			rlTutorialMessage = (RelativeLayout) inflater.inflate(
					R.layout.tutorial_dialog, null);
		} catch (Exception ex) {

			return rlTutorialMessage;

		}

		try {
			TextView txtMessage = (TextView) rlTutorialMessage
					.findViewById(R.id.txtMessage);
			// Appending "" turns a null message into the text "null".
			txtMessage.setText(tutorialMessage + "");

		} catch (Exception ex) {

		}

		if (Animation) {
			Animation jobZooming;
			try {
				jobZooming = AnimationUtils.loadAnimation(context,
						R.anim.zoom_enter);
				jobZooming.setDuration(400);
				RelativeLayout jobRow = (RelativeLayout) rlTutorialMessage
						.findViewById(R.id.tutorial_main1);
				// setAnimation, unlike startAnimation, does not invalidate the view; the animation
				// plays once the panel is drawn.
				jobRow.setAnimation(jobZooming);
			} catch (Exception ex) {
			}

		}

		return rlTutorialMessage;
	}

}
