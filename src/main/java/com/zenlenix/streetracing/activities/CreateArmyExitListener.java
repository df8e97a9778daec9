/*
 * Dialog button listener that finishes the CreateArmy activity on any button click, which closes
 * the screen that owns the dialog.
 */
package com.zenlenix.streetracing.activities;

import android.content.DialogInterface;

class CreateArmyExitListener
    implements android.content.DialogInterface.OnClickListener
{

    CreateArmyExitListener(CreateArmy createarmy)
    {
        super();
        army = createarmy;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        army.finish();
    }

    final CreateArmy army;
}
