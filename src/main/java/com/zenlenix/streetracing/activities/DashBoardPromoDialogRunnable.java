/*
 * Runnable that dismisses the board's progress dialog if one exists. It then shows a
 * FirstPurchaseDialog for the selected training if one is set; any exception is swallowed.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.GameState;

class DashBoardPromoDialogRunnable
    implements Runnable
{

    DashBoardPromoDialogRunnable(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void run()
    {
    	try{
    		if (board.progressDialog!=null)
    			board.progressDialog.dismiss();
    		
    		// With no training selected, only the progress dialog is closed.
    		if(GameState.selectedTraining!=null)
    			new FirstPurchaseDialog(board,null,GameState.selectedTraining,1901,false).show();
    	}catch(Exception e)
    	{
    		
    	}

    }

    final DashBoard board;
}
