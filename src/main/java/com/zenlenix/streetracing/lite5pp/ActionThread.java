/*
 * Thread that sends one offer request for an action through the shared GodfatherOffers manager,
 * passing its offerType and this thread's actionId, then posts the manager's refresh task.
 */
package com.zenlenix.streetracing.lite5pp;

import com.melviren.roleplayinggame.model.Feature;

class ActionThread extends Thread {
	final GodfatherOffers offerManager;
	private final Feature action;
	private final int actionId;

	ActionThread(GodfatherOffers offerManager, Feature action, int actionId) {
		this.offerManager = offerManager;
		this.action = action;
		this.actionId = actionId;
	}

	@Override
	public void run() {
			try {
				offerManager.requestOfferAvail(action, false, "", -1, -1, false, offerManager.offerType, actionId);
				// Not reached if the request throws; that exception is swallowed and no refresh is
				// posted.
				offerManager.handler.post(offerManager.refreshTask);

			} catch (Exception e) {
			}

	}
}
