/*
 * Handles the create button of the gang-name dialog by closing the dialog and storing the typed
 * name on the activity. When backing out is allowed, it then does one of three things. It warns
 * about an empty name, or sends the player to in-app products when their respect points are short
 * of the gang price. Otherwise it starts creating the gang asynchronously.
 */
package com.zenlenix.streetracing.activities;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.lite5pp.R;

/**
 * A simple OnClickListener implementation for creating a gang.
 */
class GangGroupsCreateClickListener implements View.OnClickListener {

  /** The opener dialog instance. */
  private final Dialog dialog;

  /** The containing Activity instance. */
  final GangGroupsActivity activity;

  /**
   * Sole constructor.
   *
   * @param dialog the opener dialog instance
   */
  GangGroupsCreateClickListener(GangGroupsActivity activity, Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    dialog.dismiss();
    activity.dialogShowing = false;
    // The name is stored untrimmed; only createGangAsync receives the trimmed form.
    activity.pendingGangName =
        ((EditText)dialog.findViewById(R.id.editGangGroupName)).getText().toString();
    if (!activity.isBackAllowed()) {
      return;
    }

    if (activity.pendingGangName.trim().equalsIgnoreCase("")
        || activity.pendingGangName == null) {
      Toast.makeText(activity,
          activity.getString(R.string.msg_creat_gang_text), Toast.LENGTH_SHORT).show();
    } else {
      // The check is strict: with a price of 50, 30 respect points open the products screen, while
      // 50 or more go on to create the gang.
      if (GameState.selectedProperty.getRespectPoints() < activity.gangGroupsData
          .getGold()) {
        activity.openInAppProducts();
      } else {
        activity.createGangAsync(activity.pendingGangName.trim());
      }
    }
  }
}
