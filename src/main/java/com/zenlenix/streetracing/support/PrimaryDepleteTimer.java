/*
 * Counts down the primary fight timer: each tick lowers FightState's primary time left by one and
 * shows the seconds left on the label. At the end it clears the label and calls onOfferReady on
 * the activity.
 */
package com.zenlenix.streetracing.support;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.melviren.roleplayinggame.model.FightState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.activities.RPGParentActivity;

class PrimaryDepleteTimer extends CountDownTimer{

    private final FightState fState;
    private final TextView depleteLabel;
    final DepleteTimerManager parentTimer;


    PrimaryDepleteTimer(DepleteTimerManager parentTimer, long millisInFuture, long countDownInterval,
                        FightState featureState, TextView depleteLabel) {
        super(millisInFuture, countDownInterval);
        this.parentTimer = parentTimer;
        fState = featureState;
        this.depleteLabel = depleteLabel;
    } // method: PrimaryDepleteTimer

    @Override
    public void onFinish() {
        // Clearing the label sits outside the try, so only failures of the activity callback are
        // swallowed.
        depleteLabel.setText("");
        try {
            ((RPGParentActivity)parentTimer.context).onOfferReady();
        } catch (Exception e) {

        }
    } // method: onFinish

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            int seconds = (int) (millisUntilFinished / 1000);
            // The stored value drops by one per tick, while the label uses the timer's own
            // remaining time.
            fState.setPrimaryTimeLeft(fState.getPrimaryTimeLeft()-1);
            depleteLabel.setText(GameUtils.formatBracketed(seconds));
        }catch(Exception e){

        }
    } // method: onTick
} // class: PrimaryDepleteTimer
