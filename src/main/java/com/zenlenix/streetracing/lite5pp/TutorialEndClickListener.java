/*
 * Dialog button listener that acts only in tutorial mode, as a two-step switch on UiUtils.flagN.
 * When the flag is false it sets it and tells the parent activity the offer was hidden; when true
 * it ends the tutorial, reports an offer update and shows a tutorial-completed MessageDialog. Both
 * paths cast the manager's context to RPGParentActivity; a failure there is swallowed and the rest
 * of that path is skipped.
 */
package com.zenlenix.streetracing.lite5pp;

import android.content.DialogInterface;
import android.content.Intent;

import com.zenlenix.streetracing.UI.Views.MessageDialog;
import com.zenlenix.streetracing.activities.RPGParentActivity;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.UiUtils;

class TutorialEndClickListener implements DialogInterface.OnClickListener {

	final GodfatherOffers offerManager;

	TutorialEndClickListener(GodfatherOffers offerManager) {
		this.offerManager = offerManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (GameConstants.tutorialMode) {
			if (UiUtils.flagN) {
				try {

					GameConstants.tutorialInProgress = false;

					RPGParentActivity activity = (RPGParentActivity) offerManager.context;
					activity.onOfferUpdate();

					// The intent only carries the extras bundle handed to MessageDialog; it is
					// never started.
					Intent intent = new Intent();
					intent.putExtra("msg", offerManager.context.getString(R.string.tutorial_completed));
					intent.putExtra("title", offerManager.context.getString(R.string.dialog_title));
					intent.putExtra("isTutorialEnd", true);

					MessageDialog messageDialog = new MessageDialog(offerManager.context, 1234, intent.getExtras());
					messageDialog.show();
				} catch (Exception ex) {
				}
			} else {
				try {
					UiUtils.flagN = true;

					RPGParentActivity activity = (RPGParentActivity) offerManager.context;
					activity.onOfferHidden();
				} catch (Exception ex) {
				}
			}
		}
	}

}
