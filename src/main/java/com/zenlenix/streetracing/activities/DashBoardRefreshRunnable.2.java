package com.zenlenix.streetracing.activities;

class DashBoardRefreshRunnable implements Runnable {
    final DashBoard owner;
    
    DashBoardRefreshRunnable(DashBoard dashBoard) {
        this.owner = dashBoard;
        
    }
    
    /**
     * Wraps updateDashboard so it can be posted to a Handler.
     */
    @Override
    public void run() {
        this.owner.updateDashboard();
    }
}
