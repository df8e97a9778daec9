package com.zenlenix.streetracing.activities;

class DashBoardRefreshRunnable
    implements Runnable
{

    DashBoardRefreshRunnable(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    /**
     * Shows a dialog, so post it to a handler on the main thread.
     */
    public void run()
    {
        board.showEventDialog();
    }

    private final DashBoard board;
}
