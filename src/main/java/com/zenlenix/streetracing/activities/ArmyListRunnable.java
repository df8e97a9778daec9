/*
 * Builds the army list screen once loading ends. It dismisses the owner's loading dialog and
 * refreshes its offer timer. It then either adds an UnderworldArmyList view built from
 * GameState.armiesList or shows an error dialog whose OK button is an ExitDialogListener.
 */
package com.zenlenix.streetracing.activities;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.widget.LinearLayout;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.Views.UnderworldArmyList;
import com.zenlenix.streetracing.lite5pp.R;

class ArmyListRunnable implements Runnable {
    final ArmiesList owner;

    ArmyListRunnable(ArmiesList armiesList) {
        this.owner = armiesList;
    }

    @Override
    public void run() {
        // Dismiss failures are swallowed, so a dialog that is already gone never stops the list
        // from being shown.
        try {
            if (this.owner.loadingDialog != null) {
                this.owner.loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
        this.owner.refreshOfferTimer();
        // With no list in GameState, the error dialog is shown instead, and its OK handler
        // receives this runnable.
        if (GameState.armiesList != null) {
            try {
                // The view fills the Army_List container, since -1 is LayoutParams.MATCH_PARENT
                // for both width and height.
                UnderworldArmyList newsFeedViews = new UnderworldArmyList(this.owner,
                        GameState.armiesList);
                ((LinearLayout) this.owner.findViewById(R.id.Army_List)).addView(newsFeedViews,
                        new LinearLayout.LayoutParams(-1, -1));
            } catch (ClassNotFoundException e2) {
                // If building or adding the view throws ClassNotFoundException or a
                // missing-resource error, an offer session starts instead; other exceptions
                // propagate.
                this.owner.startOfferSession();
            } catch (Resources.NotFoundException e3) {
                this.owner.startOfferSession();
            }

        } else {
            new AlertDialog.Builder(this.owner).setTitle(this.owner.getString(R.string.dialog_title))
                    .setMessage(this.owner.getString(R.string.msg_load_List_failed))
                    .setPositiveButton(this.owner.getString(R.string.txt_ok), new ExitDialogListener(this))
                    .show();
        }
    }
}
