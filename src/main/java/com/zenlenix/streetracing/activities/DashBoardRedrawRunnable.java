/*
 * Runnable that asks the DashBoard to hide its offer banner when it runs.
 */
package com.zenlenix.streetracing.activities;

class DashBoardRedrawRunnable
    implements Runnable
{

    DashBoardRedrawRunnable(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void run()
    {
        board.hideOfferBanner();
    }

    final DashBoard board;
}
