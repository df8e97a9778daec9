/*
 * Dialog button listener that dismisses whichever dialog fired the click, whatever button was
 * pressed.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class CreateArmyDismissListener implements DialogInterface.OnClickListener
{
	final CreateArmy army;

	CreateArmyDismissListener(CreateArmy createArmy)
	{
		super();
		army = createArmy;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.dismiss();
		
	}

}
