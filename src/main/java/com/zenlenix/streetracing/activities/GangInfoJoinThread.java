package com.zenlenix.streetracing.activities;

/**
 * Fetches the properties and then posts the properties task unless the dialog is dismissed.
 */
class GangInfoJoinThread extends Thread {

  /** The containing Activity instance. */
  final GangInfoDialog dialog;

  /**
   * Sole constructor.
   *
   * @param dialog the containing Activity instance
   */
  GangInfoJoinThread(GangInfoDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void run() {
    dialog.fetchProperties();
    // dismissed is checked after fetchProperties returns, so a dialog dismissed during the fetch
    // gets no propertiesTask.
    if (!dialog.dismissed) {
      dialog.handler.post(dialog.propertiesTask);
    }
  }
}
