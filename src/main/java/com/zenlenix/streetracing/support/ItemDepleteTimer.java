/*
 * Counts down an item timer by lowering the investment's lastUpdate value by one per tick; the
 * manager used that same value as the starting seconds. When time runs out, it tells the activity
 * through onOfferTick.
 */
package com.zenlenix.streetracing.support;

import android.os.CountDownTimer;

import com.melviren.roleplayinggame.model.Investment;
import com.zenlenix.streetracing.activities.RPGParentActivity;

class ItemDepleteTimer extends CountDownTimer{

    private final Investment item;
    final DepleteTimerManager parentTimer;


    ItemDepleteTimer(DepleteTimerManager parentTimer, long millisInFuture, long countDownInterval,
                        Investment item) {
        super(millisInFuture, countDownInterval);
        this.parentTimer = parentTimer;
        this.item = item;
    } // method: ItemDepleteTimer

    @Override
    public void onFinish() {
        try {
            ((RPGParentActivity) parentTimer.context).onOfferTick();
        }catch (Exception e) {

        }
    } // method: onFinish

    @Override
    public void onTick(long millisUntilFinished) {

        item.setLastUpdate(item.getLastUpdate()-1);

    } // method: onTick
} // class: ItemDepleteTimer
