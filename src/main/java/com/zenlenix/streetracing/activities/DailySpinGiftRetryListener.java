/*
 * Dialog button listener that asks its DailySpinGiftActivity to hide the offer banner, whichever
 * button was pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class DailySpinGiftRetryListener
    implements android.content.DialogInterface.OnClickListener
{

    DailySpinGiftRetryListener(DailySpinGiftActivity dailyspingiftactivity)
    {
        super();
        activity = dailyspingiftactivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        activity.hideOfferBanner();
    }

    final DailySpinGiftActivity activity;
}
