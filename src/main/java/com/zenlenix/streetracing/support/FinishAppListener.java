/*
 * Dialog click listener that closes the activity the dialog was built with; if the context is not
 * an Activity, the cast failure is swallowed and nothing happens.
 */
package com.zenlenix.streetracing.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

class FinishAppListener implements DialogInterface.OnClickListener {
    private final Context context;

    FinishAppListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            ((Activity) context).finish();
        } catch (Exception e) {

        }
    }
}
