/*
 * Drives the monthly leaderboard countdown: each tick stores the seconds left in
 * GameState.healthValue and shows them on the label. At the end it zeroes healthValue, clears the
 * label and dismisses the offer on the activity. The manager's finished flag makes that end
 * handling run once per start.
 */
package com.zenlenix.streetracing.support;

import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.melviren.roleplayinggame.utils.GameUtils;
import com.zenlenix.streetracing.activities.RPGParentActivity;

class MonthlyLeaderboardTimer extends CountDownTimer{

    private final TextView depleteLabel;
    final DepleteTimerManager parentTimer;


    MonthlyLeaderboardTimer(DepleteTimerManager parentTimer, long millisInFuture, long countDownInterval,
                           TextView depleteLabel) {
        super(millisInFuture, countDownInterval);
        this.parentTimer = parentTimer;
        this.depleteLabel = depleteLabel;

    } // method: MonthlyLeaderboardTimer

    @Override
    public void onFinish() {
        try {

            Log.w("onFinish", "setMonthlyLeaderboardDepleteTime isFinished = " + parentTimer.finished + " "
                    +GameState.healthValue);

            // Guards against a second finish for the same start; the manager resets the flag when
            // it starts a new leaderboard timer.
            if (parentTimer.finished == false) {
                parentTimer.finished = true;
                GameState.healthValue = 0;
                Log.w("onFinish", "setMonthlyLeaderboardDepleteTime isFinished = " + parentTimer.finished + " "
                        +GameState.healthValue);

                depleteLabel.setText("");
                ((RPGParentActivity) parentTimer.context).onOfferDismissed();
            }
        }catch (Exception e){

        }
    } // method: onFinish

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Integer division floors the value: 59,999 ms left shows and stores 59.
            int seconds = (int) (millisUntilFinished / 1000);
            GameState.healthValue = seconds;
            depleteLabel.setText(GameUtils.formatBracketed(seconds));
        }catch (Exception e){

        }
    } // method: onTick
} // class: MonthlyLeaderboardTimer
