/*
 * Background thread that calls the dashboard's loadWeaponsList with the boolean given at
 * construction.
 */
package com.zenlenix.streetracing.activities;

class DashBoardFlagThread extends Thread {
    private final boolean flag;

    final DashBoard owner;

    DashBoardFlagThread(DashBoard dashBoard, boolean flag) {
        this.owner = dashBoard;
        this.flag = flag;
    }

    @Override
    public void run() {
        owner.loadWeaponsList(this.flag);
    }
}
