/*
 * Updates the dashboard after an action. It shows the sync-fail dialog, closes the progress and
 * action dialogs, and claims any pending reward. In tutorial mode it picks the next hint from
 * lastJobAction and the static GameConstants step flags. Several branches reset one of those
 * shared flags, so the next run shows a different hint.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.support.GameConstants;
import com.zenlenix.streetracing.support.RewardUtils;
import com.zenlenix.streetracing.lite5pp.R;

class DashBoardPopupRunnable implements Runnable {
    final DashBoard owner;

    DashBoardPopupRunnable(DashBoard dashBoard) {
        this.owner = dashBoard;
    }

    @Override
    public void run() {
        this.owner.showSyncFailDialog();
        // Everything after the sync-fail dialog sits in one try whose catch ignores all
        // exceptions. A failure such as a null selectedProperty therefore silently skips the
        // remaining steps.
        try {
            if (this.owner.progressDialog != null) {
                this.owner.progressDialog.dismiss();
            }
            if (this.owner.actionDialog != null) {
                this.owner.actionDialog.dismiss();
            }
            RewardUtils.claimPendingReward(this.owner, true);
            // Outside tutorial mode nothing more happens after the reward claim.
            if (GameConstants.tutorialMode) {
                // For "job", statsChanged picks between the jobs hint and the weapons hint.
                // Showing the weapons hint clears statsChanged, so the next "job" run shows the
                // jobs hint again.
                if (this.owner.lastJobAction == "job") {
                    if (!GameConstants.statsChanged) {
                        this.owner.showMessageDialog(this.owner.getString(R.string.txt_jobs_h),
                                this.owner.getString(R.string.msg_jobs_info));
                    } else {
                        GameConstants.statsChanged = false;
                        this.owner.showMessageDialog(this.owner.getString(R.string.txt_weapons_h),
                                this.owner.getString(R.string.msg_weapons_info));
                    }
                } else if (this.owner.lastJobAction == "weapon") {
                    // A "weapon" action marks the tutorial weapon step done on the selected
                    // property. weaponStepDone then gives the fight hint once, clearing the flag,
                    // or else repeats the weapons hint.
                    GameState.selectedProperty.setTutorialWeaponDone(true);
                    if (GameConstants.weaponStepDone) {
                        GameConstants.weaponStepDone = false;
                        this.owner.showMessageDialog(this.owner.getString(R.string.txt_fight_h),
                                this.owner.getString(R.string.msg_fight_info));
                    } else {
                        this.owner.showMessageDialog(this.owner.getString(R.string.txt_weapons_h),
                                this.owner.getString(R.string.msg_weapons_info));
                    }
                } else if (this.owner.lastJobAction == "fight") {
                    // The fight hint repeats until the selected property has any win or loss. For
                    // example, 0 wins and 1 loss clears fightStepDone and shows the godfather
                    // hint.
                    if (GameState.selectedProperty.getWins() == 0
                            && GameState.selectedProperty.getLosses() == 0) {
                        this.owner.showMessageDialog(this.owner.getString(R.string.txt_fight_h),
                                this.owner.getString(R.string.msg_fight_info));
                    } else {
                        GameConstants.fightStepDone = false;
                        this.owner.showMessageDialog(this.owner.getString(R.string.txt_godfather_h),
                                this.owner.getString(R.string.msg_godfather_info));
                    }
                } else {
                    // Any other action shows the godfather hint only while godfatherStepDone is
                    // false.
                    if (!GameConstants.godfatherStepDone) {
                        this.owner.showMessageDialog(this.owner.getString(R.string.txt_godfather_h),
                                this.owner.getString(R.string.msg_godfather_info));
                    }
                }
            }
        } catch (Exception e) {
            
        }
    }
}
