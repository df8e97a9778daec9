/*
 * Runnable that makes a JobRowView show one queued, already loaded image per run.
 */
package com.zenlenix.streetracing.UI.Views;

class JobRowImageUpdater implements Runnable {
	final JobRowView jobRow;

	JobRowImageUpdater(JobRowView jobRow) {
		this.jobRow = jobRow;
	}

	@Override
	public void run() {
		jobRow.applyLoadedImage();
	}
}
