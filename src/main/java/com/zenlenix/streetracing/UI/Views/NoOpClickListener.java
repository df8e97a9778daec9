/*
 * Dialog button listener that ignores the click, so the dialog closes with no further action.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
	final StatReallocateDialog owner;

	NoOpClickListener(StatReallocateDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//do nothing
	}

}
