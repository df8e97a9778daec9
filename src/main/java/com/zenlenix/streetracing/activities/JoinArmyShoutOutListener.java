/*
 * Dialog button listener that opens the ArmyShoutOut activity and then finishes JoinArmy, so
 * JoinArmy is not left on the back stack.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;
import android.content.Intent;

class JoinArmyShoutOutListener implements DialogInterface.OnClickListener {
	final JoinArmy outer;

	JoinArmyShoutOutListener(JoinArmy outer) {
		this.outer = outer;
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		outer.startActivity(new Intent(outer, ArmyShoutOut.class));
		outer.finish();
	}
}
