/*
 * Dialog key listener that acts only on the release of the back key: it closes the dialog and
 * finishes the activity it was given.
 */
package com.zenlenix.streetracing.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back key on UiUtils.showAlert's dialog: finishes the activity, as its OK button does.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    private final Context context;

    BackKeyListener(Context context) {
        this.context = context;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // The check on ACTION_UP makes it act once per press rather than on both the down and the
        // up event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            // If the context is not an Activity the cast fails and the error is swallowed; the
            // dialog is already closed.
            try {
                ((Activity) context).finish();
            } catch (Exception e) {
            }
            // True consumes the back key so the dialog does no default handling of its own.
            return true;
        }
        // Other keys are passed on to the dialog's default handling.
        return false;
    }
}
