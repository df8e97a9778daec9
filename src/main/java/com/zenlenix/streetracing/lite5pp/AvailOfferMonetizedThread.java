/*
 * Runs one offer request on its own thread. run passes the stored offer, bundle flag, friend code,
 * monetized flag and item count to the owner's requestOfferAvail, with gender, profile option and
 * reallocate type at -1. It then posts the owner's refreshTask to its handler, so the result is
 * shown on the handler's thread.
 */
package com.zenlenix.streetracing.lite5pp;

import com.melviren.roleplayinggame.model.Feature;

class AvailOfferMonetizedThread extends Thread {
    final GodfatherOffers owner;

    private final Feature offer;
    private final boolean isBundle;
    private final String friendCode;
    private final boolean monetized;
    private final int itemCount;


    AvailOfferMonetizedThread(GodfatherOffers owner, Feature offer, boolean pisBundle,String pfriendCode, boolean pmonetized, int pItemCount) {
        super();
        this.owner = owner;
        this.offer = offer;
        this.isBundle = pisBundle;
        this.friendCode = pfriendCode;
        this.monetized = pmonetized;
        this.itemCount = pItemCount;
    }

    @Override
    public void run() {
        try {
            owner.requestOfferAvail(offer, isBundle, friendCode, -1, -1, monetized, itemCount, -1);
            owner.handler.post(owner.refreshTask);
        } catch (Exception ex) {}
    }

}
