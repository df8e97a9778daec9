/*
 * Background startup sequence for DashBoard that spaces its steps about two seconds apart. The
 * steps are: daily spin, a delayed runnable, the offer dialog if an offer is selected, a result
 * reset, daily gift, daily offer and a pending runnable. Last comes a status update if the
 * selected property needs one.
 */
package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.utils.GameState;

class DashBoardStartupThread extends Thread
{

    DashBoardStartupThread(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void run()
    {
        try
        {
            // This call and the other direct board calls below run on this background thread. Only
            // the handler posts reach the handlers' threads.
            board.showDailySpin();
            Thread.sleep(2000L);
            board.delayedHandler.post(board.delayedRunnable);
            Thread.sleep(2000L);
            if(GameState.selectedBMOffer != null){
            	 board.offerHandler.post(board.offerDialogRunnable);
            }
           
            Thread.sleep(2000L); 
            board.resetResult();
			Thread.sleep(2000L);
			board.showDailyGift();
			Thread.sleep(2000L);
			board.showDailyOfferIfReady();
			Thread.sleep(2000L);
			board.delayHandler.post(board.pendingRunnableOne);
           // Reached about twelve seconds after start, after six 2 s sleeps.
           // GameState.selectedProperty must be non-null here or the catch ends the sequence.
           if(GameState.selectedProperty.needsStatusUpdate())
				board.statusHandler.post(board.updateRunnable);
			
        }
        catch(Exception ex)
        {
            // Any exception, including an interrupt during a sleep, skips the remaining steps and
            // is only printed.
            ex.printStackTrace();
        }
    }

    private final DashBoard board;
}
