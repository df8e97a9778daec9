package com.zenlenix.streetracing.support;

import android.content.DialogInterface;

/**
 * OK on UiUtils.showMessage's dialog: only closes it.
 */
class EmptyClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
