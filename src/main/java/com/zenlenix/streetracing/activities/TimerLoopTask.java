package com.zenlenix.streetracing.activities;

class TimerLoopTask implements Runnable {
	final CountdownBundleDialog owner;

	TimerLoopTask(CountdownBundleDialog owner2) {
		this.owner = owner2;
	}

	@Override
	public void run() {
		// Posts a timer refresh to the UI thread once per second
		while (!Thread.currentThread().isInterrupted()) {
			owner.uiHandler.post(owner.tickRunnable);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				// Sleep clears the interrupt flag, so it is set again here; the loop condition
				// then sees it and the thread exits.
				Thread.currentThread().interrupt();
			}
		}
	}
}
