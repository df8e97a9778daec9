/*
 * Handles OK on ExitDialog by finishing the activity that opened it and then ending the whole
 * process. The dialog's exitAction decides which activity class its context is cast to, so the
 * number given to ExitDialog must match the caller's class, or the cast throws ClassCastException.
 */
package com.zenlenix.streetracing.UI.Views;

import android.content.DialogInterface;

import com.zenlenix.streetracing.activities.Fight;
import com.zenlenix.streetracing.activities.FightActions;
import com.zenlenix.streetracing.activities.GodfatherNew;
import com.zenlenix.streetracing.activities.Hitlist;
import com.zenlenix.streetracing.activities.Jobs;
import com.zenlenix.streetracing.activities.Properties;
import com.zenlenix.streetracing.activities.Recruit;
import com.zenlenix.streetracing.activities.Registration;
import com.zenlenix.streetracing.activities.Training;
import com.zenlenix.streetracing.activities.Weapons;
import com.zenlenix.streetracing.support.GameConstants;

class ExitOkListener implements DialogInterface.OnClickListener{
	
	final ExitDialog dialog;

	ExitOkListener(ExitDialog dialog) {
		this.dialog=dialog; 
		}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		 // Codes 3 and 6 also dismiss the dialog, 9 finishes the dashboard before Registration,
		 // and 11 clears user data; any other code finishes nothing here before the shared exit
		 // below.
		 switch(dialog.exitAction)
			{
			case 1:
				((Jobs)dialog.context).finish();
				break;
			case 2:
				((FightActions)dialog.context).finish();
				break;				
			case 3:
				dialog.dismiss();
				break;
			case 4:
				((Weapons)dialog.context).finish();
				break;
			case 5:
				((Properties)dialog.context).finish();
				break;
			case 6:
				dialog.dismiss();
				((Fight)dialog.context).finish();
				break;
			case 7:
				((Hitlist)dialog.context).finish();
				break;
			case 8:
				((Recruit)dialog.context).finish();
				break;
			case 9:
				GameConstants.dashBoard.finish();
				((Registration)dialog.context).finish();
				break;
			case 10:
				((GodfatherNew)dialog.context).finish();
				break;
			case 11:
				((Training)dialog.context).finish();
				dialog.clearUserData();
				break;
			default:
				break;
			}
		 // Runs for every code, so OK always finishes the dashboard and kills the process.
		 GameConstants.dashBoard.finish();
		 android.os.Process.killProcess(android.os.Process.myPid()); 
		 System.exit(10);
		}
	
}
