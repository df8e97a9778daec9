/*
 * Posts tickRunnable to the JoinArmy handler roughly every second until interrupted; the catch
 * restores the interrupt flag so the while test ends the loop.
 */
package com.zenlenix.streetracing.activities;

class JoinArmyTickTask implements Runnable {
	final JoinArmy outer;

	JoinArmyTickTask(JoinArmy outer) {
		this.outer = outer;
	}

	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			outer.handler.post(outer.tickRunnable);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
