/*
 * Scroll listener for the wheel with index 1. It raises the activity's busy flag when scrolling
 * starts and reports the stopped wheel to onSpinFinished.
 */
package com.zenlenix.streetracing.activities;

import kankan.wheel.widget.WheelView;

class DailySpinGiftWheelListenerSecond
    implements kankan.wheel.widget.OnWheelScrollListener
{

    DailySpinGiftWheelListenerSecond(DailySpinGiftActivity dailyspingiftactivity)
    {
        super();
        activity = dailyspingiftactivity;
    }

    /**
     * busy stays true from scroll start until onSpinFinished for wheel 1 returns.
     */
    public void onScrollingStarted(WheelView wheelview)
    {
        activity.busy = true;
    }

    public void onScrollingFinished(WheelView wheelview)
    {
        activity.onSpinFinished(wheelview, 1);
        // The flag is cleared after the result is handled. The other wheels' listeners write the
        // same field, so whichever wheel finishes clears it.
        activity.busy = false;
    }

    final DailySpinGiftActivity activity;
}
