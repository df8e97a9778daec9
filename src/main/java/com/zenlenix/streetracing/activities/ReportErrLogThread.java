/*
 * Background worker that sends the captured text through sendErrorReport, then always posts
 * reportTask to the owner's handler.
 */
package com.zenlenix.streetracing.activities;

class ReportErrLogThread extends Thread {
    private final String text;
    final ReportErr owner;

    ReportErrLogThread(ReportErr owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.owner.sendErrorReport(this.text);
        this.owner.handler.post(this.owner.reportTask);
    }
}
