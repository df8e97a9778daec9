/*
 * Dialog button listener that finishes the Options activity it holds, whatever button index is
 * reported.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class OptionsExitListener implements android.content.DialogInterface.OnClickListener {

    OptionsExitListener(Options options1) {
        super();
        options = options1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        options.finish();
    }

    final Options options;
}
