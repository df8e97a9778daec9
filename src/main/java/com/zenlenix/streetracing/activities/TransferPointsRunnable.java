/*
 * Runnable that starts an offer session on the transfer screen each time it runs.
 */
package com.zenlenix.streetracing.activities;

class TransferPointsRunnable implements Runnable {
	final TransferRespectPoints transfer;
	TransferPointsRunnable(TransferRespectPoints transfer)
	{
		this.transfer = transfer;
	}
	
	public void run() {
		transfer.startOfferSession();

	}
}
