package com.zenlenix.streetracing.activities;

class DashBoardRefreshRunnable
    implements Runnable
{

    DashBoardRefreshRunnable(DashBoard dashboard)
    {
        this(dashboard, false);
    }

    /**
     * With dashboardOnly the runnable redraws the dashboard (updateDashboard) instead of showing
     * the event dialog.
     */
    DashBoardRefreshRunnable(DashBoard dashboard, boolean dashboardOnly)
    {
        super();
        board = dashboard;
        this.dashboardOnly = dashboardOnly;
    }

    /**
     * Shows a dialog, so post it to a handler on the main thread.
     */
    public void run()
    {
        if (dashboardOnly)
        {
            board.updateDashboard();
            return;
        }
        board.showEventDialog();
    }

    private final DashBoard board;

    private final boolean dashboardOnly;
}
