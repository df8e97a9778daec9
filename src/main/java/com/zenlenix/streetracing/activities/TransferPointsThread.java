package com.zenlenix.streetracing.activities;

class TransferPointsThread extends Thread {
	final TransferRespectPoints transfer;
	private final String target;

	TransferPointsThread(TransferRespectPoints transfer, String target) {
		this.transfer = transfer;
		this.target = target;
	}

	public void run() {
		transfer.sendPrestigeGift(target, transfer.targetId);

		// Skip the submit callback if the screen stopped (exitRequested) during the send.
		if (!transfer.exitRequested) {
			transfer.handler.post(transfer.submitRunnable);
		}
	}
}
