package com.zenlenix.streetracing.activities;

import com.melviren.roleplayinggame.model.ActivityRecord;
import com.melviren.roleplayinggame.model.Quest;

/**
 * A simple Thread task for requesting an offer.
 */
class GodfatherUpdateThread extends Thread {

  /** The containing Activity instance. */
  final Godfather godfather;
  /** The quest sent with the request. */
  private final Quest player;
  /** The index sent with the request. */
  private final int index;
  /** The record sent with the request. */
  private final ActivityRecord item;

  /**
   * Sole constructor.
   *
   * @param godfather the containing Activity instance
   * @param player the quest sent with the request
   * @param index the index sent with the request
   * @param item the record sent with the request
   */
  GodfatherUpdateThread(Godfather godfather, Quest player, int index,
      ActivityRecord item) {
    this.godfather = godfather;
    this.player = player;
    this.index = index;
    this.item = item;
  }

  @Override
  public void run() {
    // The request uses the quest, index and record captured at construction. finishTask follows
    // only when the activity is not finishing, paused or stopped.
    godfather.requestOffer(player, index, item);
    if (!godfather.finishing && !godfather.paused
        && !godfather.stopped) {
      godfather.updateHandler.post(godfather.finishTask);
    }
  }
}
