/*
 * Runs a counted offer request on a background thread. run calls the owner's requestOfferAvail for
 * a non-bundle, non-monetized offer, sending type as the gender value and extra as the profile
 * option. It then posts refreshTask, so the owner shows the result on its handler's thread.
 */
package com.zenlenix.streetracing.lite5pp;

import com.melviren.roleplayinggame.model.Feature;

class AvailOfferThread extends Thread {
		final GodfatherOffers owner;
		
	 			private final Feature offer;
	    		private final int type;
	    		private final int extra;
	
		AvailOfferThread(GodfatherOffers owner, Feature offers, int type, int extra) 
		{
			super();
			this.owner = owner;
			this.offer = offers;
			this.type = type;
			this.extra = extra;
			
		}

		@Override
		public void run() {              
			try{
	           				owner.requestOfferAvail(offer,false,null,type,extra,false,0,-1);
	               owner.handler.post(owner.refreshTask);
			}
		
	           catch(Exception ex){}
	        }

}
