/*
 * Runnable that refreshes the DashBoard by updating time labels first and then current stats.
 */
package com.zenlenix.streetracing.activities;

class DashBoardStartupRunnable
    implements Runnable
{

    DashBoardStartupRunnable(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void run()
    {
        board.updateTimeLabels();
        board.updateCurrentStats();
    }

    private final DashBoard board;
}
