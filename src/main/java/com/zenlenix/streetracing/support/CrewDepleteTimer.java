/*
 * Counts down a crew offer: each tick lowers the remaining time of the category's first feature by
 * one. When time runs out, it tells the activity behind the manager's context that the offer
 * closed.
 */
package com.zenlenix.streetracing.support;

import android.os.CountDownTimer;

import com.melviren.roleplayinggame.model.Category;
import com.melviren.roleplayinggame.model.Feature;
import com.zenlenix.streetracing.activities.RPGParentActivity;

class CrewDepleteTimer extends CountDownTimer{

    private final Category category;
    final DepleteTimerManager parentTimer;


    CrewDepleteTimer(DepleteTimerManager parentTimer, long millisInFuture, long countDownInterval,
                        Category category) {
        super(millisInFuture, countDownInterval);
        this.parentTimer = parentTimer;
        this.category = category;
    } // method: CrewDepleteTimer

    @Override
    public void onFinish() {
        try {
            ((RPGParentActivity)parentTimer.context).onOfferClosed();
        } catch (Exception e) {

        }

    } // method: onFinish

    /**
     * This reads and writes the first feature, so the category must hold at least one. The stored
     * seconds stay in step with the timer only because the manager started it from that same value
     * times 1000.
     */
    @Override
    public void onTick(long millisUntilFinished) {

        ((Feature) category.getFeatures().get(0)).setRemainingTime(((Feature) category.getFeatures().get(0)).getRemainingTime()-1);

    } // method: onTick
} // class: CrewDepleteTimer
