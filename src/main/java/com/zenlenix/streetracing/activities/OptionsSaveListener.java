/*
 * Dialog button listener that passes control to options.validateInput, whatever button index is
 * reported.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class OptionsSaveListener implements android.content.DialogInterface.OnClickListener {

    OptionsSaveListener(Options options1) {
        super();
        options = options1;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        options.validateInput();
    }

    final Options options;
}
