/*
 * Runnable that asks the DashBoard to run showGangMemberAdded when it runs.
 */
package com.zenlenix.streetracing.activities;

class DashBoardShowPanelRunnable
    implements Runnable
{

    DashBoardShowPanelRunnable(DashBoard dashboard)
    {
        super();
        board = dashboard;
    }

    public void run()
    {
        board.showGangMemberAdded();
    }

    final DashBoard board;
}
