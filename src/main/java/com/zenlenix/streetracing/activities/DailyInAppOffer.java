/*
 * Shows the first promotion in GameState.promoList: its points, old and new price, description and
 * discount. onCreate inflates the layout, wires the buy and close buttons, and fills the labels
 * only when the list is non-empty. Buying copies the offer message into GameConstants.shareMessage
 * and closes; the close button just finishes.
 */
package com.zenlenix.streetracing.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melviren.roleplayinggame.utils.GameState;
import com.zenlenix.streetracing.UI.LayoutProviderFactory;
import com.zenlenix.streetracing.lite5pp.R;
import com.zenlenix.streetracing.support.GameConstants;

public class DailyInAppOffer extends RPGParentActivity implements View.OnClickListener {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Failures in layout or wiring are swallowed, so the screen may stay open without its
		// labels.
		try
		{
			this.setContentView(LayoutProviderFactory.getInstance().getDailyOfferLayout());
			findViewById(R.id.btn_butpoints).setOnClickListener(this);
			findViewById(R.id.btnClose).setOnClickListener(this);
			this.startOfferSession();
		}
		 catch (Exception e) {
		}
		

	}


	private void startOfferSession() {
		// With a null or empty list the labels keep their layout defaults.
		if( GameState.promoList!=null && GameState.promoList.size() != 0 )
		{
			try {
				this.showTimedOfferDialog();
			}
			catch (Exception exp) {
			}
		}
	}


	/**
	 * Only entry 0 of promoList is ever shown or bought.
	 */
	private void showTimedOfferDialog() {
		((TextView)findViewById(R.id.txt_rp)).setText(GameState.promoList.get(0).getPoints()+"");
		((TextView)findViewById(R.id.txt_oldprice)).setText("$"+GameState.promoList.get(0).getOldPrice());
		((TextView)findViewById(R.id.txt_newprice)).setText("$"+GameState.promoList.get(0).getNewPrice());
		((TextView)findViewById(R.id.txt_disc)).setText(GameState.promoList.get(0).getDescription());
		((TextView)findViewById(R.id.txt_discount)).setText(GameState.promoList.get(0).getDiscount()+" %");
	}


	

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.btn_butpoints)
		{
			// An offer with zero points leaves the screen open and shareMessage unchanged.
			if (GameState.promoList.get(0).getPoints() != 0)
			{
				GameConstants.shareMessage = GameState.promoList.get(0).getOfferMessage();
				this.finish();
			}		
		
		}
		else if(v.getId() == R.id.btnClose )
		{
			this.finish();
		}
	}

}
