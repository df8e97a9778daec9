/*
 * Dialog button listener bound to one Stat; on click it starts an offer on the owner dialog's
 * GodfatherNew activity and passes the dialog's cost info.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.DialogInterface;

import com.zenlenix.streetracing.activities.GodfatherNew;

class StatClickListener implements DialogInterface.OnClickListener
{
	final StatReallocateDialog owner;
	private final Stat stat;

	StatClickListener(StatReallocateDialog owner, Stat st)
	{
		this.owner = owner;
		this.stat = st;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Each stat maps to a fixed offer number: STAMINA 1, HEALTH 2, ENERGY 3, ATTACK 4, DEFENCE
		// 5. The owner's context must be a GodfatherNew.
		if(stat == Stat.ENERGY)
			((GodfatherNew) owner.context).offerController.startOfferAvailing(3, owner.costInfo);
		else if(stat == Stat.HEALTH)
			((GodfatherNew) owner.context).offerController.startOfferAvailing(2, owner.costInfo);
		else if(stat == Stat.STAMINA)
			((GodfatherNew) owner.context).offerController.startOfferAvailing(1, owner.costInfo);
		else if(stat == Stat.ATTACK)
			((GodfatherNew) owner.context).offerController.startOfferAvailing(4, owner.costInfo);
		else if(stat == Stat.DEFENCE)
			((GodfatherNew) owner.context).offerController.startOfferAvailing(5, owner.costInfo);			
	}

}
