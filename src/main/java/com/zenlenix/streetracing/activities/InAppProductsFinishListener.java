/*
 * Dialog click handler that finishes the InAppProducts activity whichever button was clicked,
 * ignoring dialog and which.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class InAppProductsFinishListener implements
		android.content.DialogInterface.OnClickListener {

	final InAppProducts owner;

	InAppProductsFinishListener(InAppProducts q) {
		owner = q;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.finish();
	}

}
