/*
 * Refreshes the gang groups screen's cash and timers first, then its energy, health and stamina,
 * on every run.
 */
package com.zenlenix.streetracing.activities;

class GangGroupsRefreshRunnable implements Runnable {

  final GangGroupsActivity activity;

  GangGroupsRefreshRunnable(GangGroupsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.updateCashAndTimers();
    activity.updateEnergyHealthStamina();
  }
}
