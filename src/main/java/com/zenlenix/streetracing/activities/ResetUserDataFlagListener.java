/*
 * Dialog button handler that stores false for the like-dialog flag in the md_userdata preferences.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

import com.melviren.roleplayinggame.prefs.SharedPrefs;
import com.zenlenix.streetracing.support.UiUtils;

class ResetUserDataFlagListener implements android.content.DialogInterface.OnClickListener
{
    final DashBoard owner;

    ResetUserDataFlagListener(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // UiUtils.userDataFlag is cleared only when this write returns true; otherwise the
        // in-memory flag keeps its value.
        boolean flag = SharedPrefs.setLikeDialogShown(this.owner, "md_userdata",
                false);
        if (flag) {
            UiUtils.userDataFlag = false;
        }
    }
}
