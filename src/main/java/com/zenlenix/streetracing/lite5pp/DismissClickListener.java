/*
 * Click listener that cancels the dialog it was built with and does nothing else.
 */
package com.zenlenix.streetracing.lite5pp;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {

	  final GodfatherOffers offerManager;
	  private final Dialog dialog;
	  
	  DismissClickListener(GodfatherOffers offerManager, Dialog dialog) {
	    this.offerManager=offerManager;
	    this.dialog=dialog;
	  }
	  
	  @Override
	  public void onClick(View v) {		  
		  dialog.cancel();
	  }

}
