/*
 * Runnable that asks the DashBoard to refresh its offer timer when it runs.
 */
package com.zenlenix.streetracing.activities;

class DashBoardReloadRunnable
    implements Runnable
{

    DashBoardReloadRunnable(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void run()
    {
        board.refreshOfferTimer();
    }

    final DashBoard board;
}
