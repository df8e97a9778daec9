/*
 * Dialog button listener bound to a DailySpinGiftActivity. Its click handler has an empty body, so
 * clicking any button changes nothing in the activity.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class DailySpinGiftCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    DailySpinGiftCancelListener(DailySpinGiftActivity dailyspingiftactivity)
    {
        super();
        activity = dailyspingiftactivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
       
    }

    final DailySpinGiftActivity activity;
}
